package co.brimevio.plus.providers2

import co.brimevio.plus.messaging.MessageQueue
import co.brimevio.plus.messaging.UpstreamMessage
import co.brimevio.plus.utils.log.LogItem

/**
 * Fills the log for upstream messages which are ignored because too many messages of their type
 * are already pending
 */
internal class DroppedMessagesLogger(val queue: MessageQueue, val message: UpstreamMessage):
        (LogItem.Builder) -> Unit {
    override fun invoke(builder: LogItem.Builder) {
        // The count in the message is the number of items gathered in this log entry.
        builder.withMessage("Ignoring ${builder.items.size} upstream messages with type ${message.messageType}, too many messages of this type are already pending")
        // The pending count is read from the queue by the message's type.
        builder.withData("Pending Count", queue.pendingCounts[message.messageType])
    }
}
