/*
 * Holds the nine collaborators of the datalytics feature as read-only properties. It has no
 * behaviour of its own and is created by DatalyticsManagerImpl.
 */
package co.brimevio.plus.datalytics

import co.brimevio.plus.datalytics.factories.CollectorEngine
import co.brimevio.plus.datalytics.factories.DatalyticsLogger
import co.brimevio.plus.datalytics.factories.DatalyticsRepository
import co.brimevio.plus.datalytics.factories.DatalyticsSender
import co.brimevio.plus.datalytics.factories.DeviceInfoCollector
import co.brimevio.plus.datalytics.factories.NetworkInfoProvider
import co.brimevio.plus.datalytics.factories.SessionTracker
import co.brimevio.plus.messaging.MessagingService
import co.brimevio.plus.utils.ConfigStore

/**
 * Constructor order matters, because DatalyticsManagerImpl passes the arguments positionally in
 * exactly this sequence.
 */
class DatalyticsManager(
        val messagingService: MessagingService,
        val datalyticsSender: DatalyticsSender,
        val datalyticsRepository: DatalyticsRepository,
        val deviceInfoCollector: DeviceInfoCollector,
        val datalyticsLogger: DatalyticsLogger,
        val collectorEngine: CollectorEngine,
        val networkInfoProvider: NetworkInfoProvider,
        val sessionTracker: SessionTracker,
        val configStore: ConfigStore
)
