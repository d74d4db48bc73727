/*
 * Wraps a Context; the class has no methods.
 */
package co.brimevio.plus.utils

import android.content.Context

class DeviceUtils(val context: Context)
