package co.brimevio.plus.providers2

import co.brimevio.plus.utils.log.LogLevel
import co.brimevio.plus.utils.log.PushLogger
import io.reactivex.functions.Consumer

/**
 * Logs the result of checking pending messages
 */
internal object PendingRescheduleLogger : Consumer<Boolean> {
    override fun accept(yes: Boolean) {
        // True means messages are still pending. False means the run found nothing to send and is
        // only logged at debug level.
        if (yes)
            PushLogger.info("Messaging", "Upstream Sender is run but messages are not available." +
                    " Rescheduling to wait for pending messages.")
        else
            PushLogger.newLogItem()
                    .withMessage("Upstream Sender was run for apparently no reason")
                    .withTag("Messaging")
                    .withLevel(LogLevel.DEBUG)
                    .log()
    }

}
