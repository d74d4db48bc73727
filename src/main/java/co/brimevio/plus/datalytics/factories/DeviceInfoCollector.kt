/*
 * Holds a context, an app config and a TelephonyManager that may be null, so Kotlin forces any
 * code reading that manager to handle its absence.
 */
package co.brimevio.plus.datalytics.factories

import android.content.Context
import android.telephony.TelephonyManager
import co.brimevio.plus.AppConfig

class DeviceInfoCollector(
        val context: Context,
        val telephonyManager: TelephonyManager?,
        val appConfig: AppConfig
)
