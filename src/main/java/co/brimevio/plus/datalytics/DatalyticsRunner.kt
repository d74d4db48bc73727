/*
 * Bundles the datalytics manager, stats and internal services as read-only properties.
 */
package co.brimevio.plus.datalytics

import co.brimevio.plus.internal.InternalServices

class DatalyticsRunner(
        val datalyticsManager: DatalyticsManager,
        val datalyticsStats: DatalyticsStats,
        val internalServices: InternalServices
)
