package co.brimevio.plus.sentry.messages.downstream

import co.brimevio.plus.utils.log.LogLevel

class SentryConfigMessage(
        val sentryEnabled: Boolean?,
        val dsn: String?,
        val logLevel: LogLevel?,
        val reportInterval: Long?
)
