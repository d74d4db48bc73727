package co.brimevio.plus.datalytics.tasks

import co.brimevio.plus.datalytics.DatalyticsManager
import co.brimevio.plus.internal.InternalServices

class DatalyticsCollectionTask {
    lateinit var brimevioConfig: InternalServices
    lateinit var collectorExecutor: DatalyticsManager
}
