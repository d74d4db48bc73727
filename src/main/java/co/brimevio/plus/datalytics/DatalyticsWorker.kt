/*
 * Holds, as read-only properties, the thirteen collaborators a datalytics run draws on: stored
 * settings and services, the sender, the device, network and session collectors, the logger, the
 * engine, the collector configuration and the stats. The class has no body, so nothing here calls
 * them, and each one is fixed at construction.
 */
package co.brimevio.plus.datalytics

import android.content.Context
import co.brimevio.plus.datalytics.config.CollectorConfig
import co.brimevio.plus.datalytics.factories.CollectorEngine
import co.brimevio.plus.datalytics.factories.DatalyticsLogger
import co.brimevio.plus.datalytics.factories.DatalyticsSender
import co.brimevio.plus.datalytics.factories.DeviceInfoCollector
import co.brimevio.plus.datalytics.factories.NetworkInfoProvider
import co.brimevio.plus.datalytics.factories.SessionTracker
import co.brimevio.plus.internal.InternalServices
import co.brimevio.plus.internal.InternalSettings
import co.brimevio.plus.utils.ConfigStore

/**
 * Every parameter is a non-null val, so an instance cannot exist without all thirteen
 * collaborators, and none can be swapped later.
 */
class DatalyticsWorker(
        val context: Context,
        val configStore: ConfigStore,
        val internalServices: InternalServices,
        val datalyticsManager: DatalyticsManager,
        val internalSettings: InternalSettings,
        val datalyticsSender: DatalyticsSender,
        val deviceInfoCollector: DeviceInfoCollector,
        val datalyticsLogger: DatalyticsLogger,
        val networkInfoProvider: NetworkInfoProvider,
        val collectorEngine: CollectorEngine,
        val sessionTracker: SessionTracker,
        val collectorConfig: CollectorConfig,
        val datalyticsStats: DatalyticsStats
)
