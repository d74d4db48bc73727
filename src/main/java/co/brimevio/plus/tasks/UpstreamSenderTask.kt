package co.brimevio.plus.tasks

import co.brimevio.plus.messaging.MessagingService
import co.brimevio.plus.providers2.UpstreamSender

class UpstreamSenderTask {
    lateinit var postOffice: MessagingService
    lateinit var upstreamSender: UpstreamSender
}
