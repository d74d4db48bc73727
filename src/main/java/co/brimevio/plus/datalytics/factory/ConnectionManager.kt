/*
 * Keeps the settings holding the SDK's Moshi, the HTTP utilities and the stored services together;
 * it has no methods of its own.
 */
package co.brimevio.plus.datalytics.factory

import co.brimevio.plus.internal.InternalServices
import co.brimevio.plus.internal.InternalSettings
import co.brimevio.plus.utils.HttpUtils

class ConnectionManager(
        val internalSettings: InternalSettings,
        val httpUtils: HttpUtils,
        val internalServices: InternalServices
)
