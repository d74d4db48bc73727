package co.brimevio.plus.sentry.handlers

import co.brimevio.plus.internal.InternalServices
import co.brimevio.plus.messaging.MessagingService

/**
 * Holds the MessagingService and InternalServices handed to Sentry handlers such as SentryConfigApplier.
 */
class SentryConfigContext(
        val postOffice: MessagingService,
        val brimevioConfig: InternalServices
)
