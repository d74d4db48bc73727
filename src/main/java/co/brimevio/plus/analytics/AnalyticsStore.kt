/*
 * Exposes the AppLifecycleListener whose watch the initializer subscribes to activity creations.
 */
package co.brimevio.plus.analytics

class AnalyticsStore(val appLifecycleListener: AppLifecycleListener)
