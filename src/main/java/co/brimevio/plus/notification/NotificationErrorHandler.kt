/*
 * Keeps the internal services, config store and internal settings it is built with as read-only
 * properties.
 */
package co.brimevio.plus.notification

import co.brimevio.plus.internal.InternalServices
import co.brimevio.plus.internal.InternalSettings
import co.brimevio.plus.utils.ConfigStore

class NotificationErrorHandler(
        val internalServices: InternalServices,
        val configStore: ConfigStore,
        val internalSettings: InternalSettings
)
