/*
 * Holds a context, device and app-info helpers and a nullable TelephonyManager; Kotlin makes any
 * code reading that manager deal with null.
 */
package co.brimevio.plus.datalytics.factories

import android.content.Context
import android.telephony.TelephonyManager
import co.brimevio.plus.utils.ApplicationInfoHelper
import co.brimevio.plus.utils.DeviceUtils

class NetworkInfoProvider(
        val context: Context,
        val telephonyManager: TelephonyManager?,
        val deviceUtils: DeviceUtils,
        val applicationInfoHelper: ApplicationInfoHelper
)
