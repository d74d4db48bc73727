/*
 * Holds the internal services and stats storage, with no behaviour.
 */
package co.brimevio.plus.datalytics

import co.brimevio.plus.internal.InternalServices

class DatalyticsStats(val internalServices: InternalServices, val statsStorage: StatsStorage)
