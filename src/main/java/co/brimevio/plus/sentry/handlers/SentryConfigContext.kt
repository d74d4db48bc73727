package co.brimevio.plus.sentry.handlers

import co.brimevio.plus.internal.InternalServices
import co.brimevio.plus.messaging.MessagingService
import co.brimevio.plus.sentry.messages.downstream.SentryConfigMessage

/**
 * Holds the MessagingService and InternalServices handed to Sentry handlers such as SentryConfigApplier.
 */
class SentryConfigContext(
        val messagingService: MessagingService,
        val internalServices: InternalServices
) {
    /**
     * Has each crash-report config message that comes applied
     */
    fun listen() = messagingService.messagingDispatcher.listen(SentryConfigMessage.TYPE,
            SentryConfigMessage.Adapter(messagingService.internalSettings.moshi), SentryConfigApplier(this))
}
