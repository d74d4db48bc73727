/*
 * Groups the context, messaging service, stats storage, config store and internal settings that
 * datalytics collection reads, as read-only properties with no logic.
 */
package co.brimevio.plus.datalytics.config

import android.content.Context
import co.brimevio.plus.datalytics.StatsStorage
import co.brimevio.plus.internal.InternalSettings
import co.brimevio.plus.messaging.MessagingService
import co.brimevio.plus.utils.ConfigStore

class CollectorConfig(
        val context: Context,
        val messagingService: MessagingService,
        val statsStorage: StatsStorage,
        val configStore: ConfigStore,
        val internalSettings: InternalSettings
)
