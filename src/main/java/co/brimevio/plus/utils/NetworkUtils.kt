/*
 * Holds a Context and an optional TelephonyManager, which may be null.
 */
package co.brimevio.plus.utils

import android.content.Context
import android.telephony.TelephonyManager

class NetworkUtils(val context: Context, val telephonyManager: TelephonyManager?)
