/*
 * Queues upstream messages, schedules their sending, hands out batches and clears them, and routes
 * incoming downstream data to the dispatcher. sendMessage adds to the shared queue and reschedules
 * UpstreamSenderTask. collectParcel takes a snapshot of what is pending, and removeSent deletes
 * just those messages, so messages queued in the meantime stay for the next parcel.
 */
package co.brimevio.plus.messaging

import co.brimevio.plus.BrimevioLifecycle
import co.brimevio.plus.internal.InternalServices
import co.brimevio.plus.internal.InternalSettings
import co.brimevio.plus.internal.task.TaskManager
import co.brimevio.plus.providers2.DroppedMessagesLogger
import co.brimevio.plus.providers2.RawDownstreamMessage
import co.brimevio.plus.tasks.UpstreamSenderTask
import co.brimevio.plus.utils.log.LogLevel
import co.brimevio.plus.utils.log.PushLogger
import io.reactivex.Single
import java.util.UUID

class MessagingService(
        val taskManager: TaskManager,
        val messagingDispatcher: MessagingDispatcher,
        val messageQueue: MessageQueue,
        val internalSettings: InternalSettings,
        val internalServices: InternalServices,
        val brimevioLifecycle: BrimevioLifecycle
) {
    /**
     * Queues the message for the upstream sender, unless [MAX_PENDING_PER_TYPE] messages of its
     * type are pending already
     */
    fun sendMessage(message: UpstreamMessage, priority: SendPriority) {
        // For example, with 100 messages of type 5 pending, a new type-5 message is logged through
        // DroppedMessagesLogger and dropped, while at 99 it would be queued; other types are
        // unaffected.
        if ((messageQueue.pendingCounts[message.messageType] ?: 0) >= MAX_PENDING_PER_TYPE) {
            val log = PushLogger.newLogItem().withTag("Messaging").withLevel(LogLevel.WARN)
            log.items.add(message)
            DroppedMessagesLogger(messageQueue, message).invoke(log)
            log.log()
            return
        }
        messageQueue.pending.add(message)
        // Each queued message restarts the sender's delay, because scheduleTask replaces the
        // pending run; messages arriving faster than the delay keep moving the send later.
        scheduleSend(priority)
    }

    fun scheduleSend(priority: SendPriority) =
            taskManager.scheduleTask(UpstreamSenderTask.Options, initialDelay = priority.delay)

    /**
     * The pending messages, as one parcel
     */
    fun collectParcel() = Parcel(UUID.randomUUID().toString(), messageQueue.pending.toList())

    fun removeSent(parcel: Parcel) {
        // Removes messages equal to those in the parcel, so messages added after collectParcel
        // remain pending.
        messageQueue.pending.removeAll(parcel.messages)
    }

    /**
     * Takes a downstream message as FCM delivers its data
     */
    fun onMessageReceived(data: Map<String, String>) = messagingDispatcher.dispatch(
            RawDownstreamMessage(data.getValue("message_id"), data.getValue("type").toInt(), data.getValue("data")))

    /**
     * The callable runs only at subscription, so the answer reflects the queue at that moment.
     */
    fun hasPendingMessages(): Single<Boolean> = Single.fromCallable { messageQueue.pending.isNotEmpty() }

    companion object {
        const val MAX_PENDING_PER_TYPE = 100
    }
}
