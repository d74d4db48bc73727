package co.brimevio.plus.messaging

import co.brimevio.plus.BrimevioLifecycle
import co.brimevio.plus.internal.InternalServices
import co.brimevio.plus.internal.InternalSettings
import co.brimevio.plus.internal.task.TaskManager
import io.reactivex.Single

class MessagingService(
        val taskManager: TaskManager,
        val messagingDispatcher: MessagingDispatcher,
        val messageQueue: MessageQueue,
        val internalSettings: InternalSettings,
        val internalServices: InternalServices,
        val brimevioLifecycle: BrimevioLifecycle
) {
    /**
     * Queues the message for the upstream sender
     */
    fun sendMessage(message: UpstreamMessage, priority: SendPriority) {
        messageQueue.pending.add(message)
    }

    fun hasPendingMessages(): Single<Boolean> = Single.fromCallable { messageQueue.pending.isNotEmpty() }
}
