package co.brimevio.plus.sentry.handlers

import co.brimevio.plus.internal.BrimevioConfig
import co.brimevio.plus.messaging.PostOffice

/**
 * Holds the PostOffice and BrimevioConfig handed to Sentry handlers such as SentryConfigApplier.
 */
class SentryConfigContext(
        val postOffice: PostOffice,
        val brimevioConfig: BrimevioConfig
)
