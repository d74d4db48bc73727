/*
 * Holds a Context and the app config; the class defines no methods.
 */
package co.brimevio.plus.utils

import android.content.Context
import co.brimevio.plus.AppConfig

class DeviceInfo(val context: Context, val appConfig: AppConfig)
