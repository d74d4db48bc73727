package co.brimevio.plus.providers2

import java.util.concurrent.Callable

/**
 * Checks whether the upstream sender has pending messages, logs the outcome and negates it
 */
internal class PendingMessagesCheck(val sender: UpstreamSender): Callable<Boolean> {
    /**
     * The logger sees the value before it is negated, so its true still means messages are
     * pending.
     */
    override fun call(): Boolean =
            sender.messagingService
                    .hasPendingMessages()
                    .doOnSuccess(PendingRescheduleLogger)
                    .map(NotBooleanMapper)
                    .blockingGet()

}
