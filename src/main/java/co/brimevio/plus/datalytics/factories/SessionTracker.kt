/*
 * Holds a context, storage and network helpers and the app config as fixed read-only properties;
 * the class declares no behaviour.
 */
package co.brimevio.plus.datalytics.factories

import android.content.Context
import co.brimevio.plus.AppConfig
import co.brimevio.plus.utils.NetworkUtils
import co.brimevio.plus.utils.StorageUtils

class SessionTracker(
        val context: Context,
        val storageUtils: StorageUtils,
        val networkUtils: NetworkUtils,
        val appConfig: AppConfig
)
