/*
 * Reads the host app's version code from PackageManager.
 */
package co.brimevio.plus.utils

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build

class ApplicationInfoHelper(val context: Context) {
    /**
     * The version code of the app the SDK runs in; null when the package cannot be read
     */
    fun getApplicationVersionCode(): Long? = try {
        val info = context.packageManager.getPackageInfo(context.packageName, 0)
        // API 28 and up read longVersionCode. Older releases widen the int versionCode, e.g. 42
        // gives 42L.
        @Suppress("DEPRECATION")
        if (Build.VERSION.SDK_INT >= 28) info.longVersionCode else info.versionCode.toLong()
    } catch (e: PackageManager.NameNotFoundException) {
        null
    }
}
