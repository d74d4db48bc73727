/*
 * Bundles the messaging service, the datalytics runner and the collector configuration into one
 * object with no behaviour; each is fixed at construction.
 */
package co.brimevio.plus.datalytics.collection

import co.brimevio.plus.datalytics.DatalyticsRunner
import co.brimevio.plus.datalytics.config.CollectorConfig
import co.brimevio.plus.messaging.MessagingService

class CollectionWorker(
        val messagingService: MessagingService,
        val datalyticsRunner: DatalyticsRunner,
        val collectorConfig: CollectorConfig
)
