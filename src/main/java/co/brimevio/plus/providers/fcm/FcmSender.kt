package co.brimevio.plus.providers.fcm

import co.brimevio.plus.messaging.fcm.FcmClient

/**
 * Stand-in for the Firebase Cloud Messaging sender (FCM cannot be had here): holds what it is given
 */
class FcmSender(val fcmClient: FcmClient, val fcmRegistrar: FcmRegistrar)
