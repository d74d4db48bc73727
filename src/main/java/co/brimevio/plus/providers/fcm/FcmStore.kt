package co.brimevio.plus.providers.fcm

import co.brimevio.plus.messaging.MessagingService

/**
 * Stand-in for the Firebase Cloud Messaging token store (FCM cannot be had here): holds what it is given
 */
class FcmStore(val messagingService: MessagingService)
