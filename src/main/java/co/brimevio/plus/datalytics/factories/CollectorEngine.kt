/*
 * Gathers network, storage and application-info helpers together with a ConnectionManager, which
 * itself wraps settings, HTTP and stored services; the class only holds them.
 */
package co.brimevio.plus.datalytics.factories

import co.brimevio.plus.datalytics.factory.ConnectionManager
import co.brimevio.plus.utils.ApplicationInfoHelper
import co.brimevio.plus.utils.NetworkUtils
import co.brimevio.plus.utils.StorageUtils

class CollectorEngine(
        val networkUtils: NetworkUtils,
        val connectionManager: ConnectionManager,
        val storageUtils: StorageUtils,
        val applicationInfoHelper: ApplicationInfoHelper
)
