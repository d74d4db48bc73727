/*
 * Injects itself from the app component, collects the pending messages as a parcel and sends it.
 * If BooleanPassFilter lets the result through, the sent messages are removed. An error is logged.
 * A dropped result schedules another send SOON.
 */
package co.brimevio.plus.tasks

import co.brimevio.plus.component.AppComponent
import co.brimevio.plus.internal.ServiceLocator
import co.brimevio.plus.internal.task.TaskOptions
import co.brimevio.plus.messaging.MessagingService
import co.brimevio.plus.messaging.SendPriority
import co.brimevio.plus.providers2.BooleanPassFilter
import co.brimevio.plus.providers2.UpstreamSender
import co.brimevio.plus.utils.log.PushLogger

/**
 * Sends the pending upstream messages as one parcel; what is not sent stays pending for the next run
 */
class UpstreamSenderTask : Runnable {
    lateinit var messagingService: MessagingService
    lateinit var upstreamSender: UpstreamSender

    override fun run() {
        // If the component is missing, injection is skipped and the next line throws
        // UninitializedPropertyAccessException.
        ServiceLocator.getComponent(AppComponent::class.java)?.inject(this)
        val parcel = messagingService.collectParcel()
        // The Disposable is not kept, so nothing cancels the send after run returns.
        upstreamSender.send(parcel)
                .filter(BooleanPassFilter)
                .subscribe({ messagingService.removeSent(parcel) },
                        { PushLogger.error("Messaging", "Sending upstream messages failed", it) },
                        { messagingService.scheduleSend(SendPriority.SOON) })
    }

    object Options : TaskOptions() {
        override fun createTask() = UpstreamSenderTask()
    }
}
