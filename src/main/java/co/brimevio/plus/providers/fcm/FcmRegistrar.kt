package co.brimevio.plus.providers.fcm

import co.brimevio.plus.internal.InternalSettings
import co.brimevio.plus.messaging.MessagingService

/**
 * Stand-in for the Firebase Cloud Messaging registrar (FCM cannot be had here): holds what it is given
 */
class FcmRegistrar(
        val messagingService: MessagingService,
        val internalSettings: InternalSettings,
        val fcmStore: FcmStore,
        val fcmConfig: FcmConfig
)
