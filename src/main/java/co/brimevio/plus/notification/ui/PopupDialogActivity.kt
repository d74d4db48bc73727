package co.brimevio.plus.notification.ui

import co.brimevio.plus.internal.InternalSettings
import co.brimevio.plus.messaging.MessagingService
import co.brimevio.plus.notification.actionsupport.ActionEnvironment
import co.brimevio.plus.notification.utils.ImageDownloader

class PopupDialogActivity {
    lateinit var internalSettings: InternalSettings
    lateinit var actionEnvironment: ActionEnvironment
    lateinit var messagingService: MessagingService
    lateinit var imageDownloader: ImageDownloader
}
