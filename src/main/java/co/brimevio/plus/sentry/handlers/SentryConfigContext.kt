package co.brimevio.plus.sentry.handlers

import co.brimevio.plus.internal.InternalServices
import co.brimevio.plus.messaging.MessagingService
import co.brimevio.plus.sentry.messages.downstream.SentryConfigMessage

/**
 * Holds the MessagingService and InternalServices handed to Sentry handlers such as SentryConfigApplier.
 */
class SentryConfigContext(
        val postOffice: MessagingService,
        val brimevioConfig: InternalServices
) {
    /**
     * Has each crash-report config message that comes applied
     */
    fun listen() = postOffice.messagingDispatcher.listen(SentryConfigMessage.TYPE,
            SentryConfigMessage.Adapter(postOffice.internalSettings.moshi), SentryConfigApplier(this))
}
