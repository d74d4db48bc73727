/*
 * Copies each non-null field of a Sentry config message into internal config under fixed keys; a
 * null field means no update for that key.
 */
package co.brimevio.plus.sentry.handlers

import co.brimevio.plus.sentry.messages.downstream.SentryConfigMessage
import co.brimevio.plus.utils.TimeUtils
import co.brimevio.plus.utils.log.LogLevel

internal class SentryConfigApplier(
    private val provider: SentryConfigContext
) : (SentryConfigMessage) -> Unit {
    override fun invoke(message: SentryConfigMessage) {
        with(provider.internalServices) {
            message.sentryEnabled?.also { updateConfig("sentry_enabled", it) }
            message.dsn?.also { updateConfig("sentry_dsn", it) }
            message.logLevel?.also { updateConfig("sentry_level", LogLevel::class.java, it) }
            // reportInterval is passed to TimeUtils.toTime as an Int and stored as milliseconds; a
            // null result from toTime stores 0.
            message.reportInterval?.also { updateConfig("sentry_report_interval", TimeUtils.toTime(it.toInt())?.toMillis() ?: 0L) }
        }
    }
}
