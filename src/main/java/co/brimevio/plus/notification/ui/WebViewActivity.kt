package co.brimevio.plus.notification.ui

import co.brimevio.plus.internal.InternalSettings
import co.brimevio.plus.messaging.MessagingService

class WebViewActivity {
    lateinit var internalSettings: InternalSettings
    lateinit var messagingService: MessagingService
}
