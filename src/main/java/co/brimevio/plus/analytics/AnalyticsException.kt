package co.brimevio.plus.analytics

/**
 * A failure in analytics; [args] are logged with it
 */
class AnalyticsException(message: String, vararg val args: Pair<String, Any?>) : Exception(message)
