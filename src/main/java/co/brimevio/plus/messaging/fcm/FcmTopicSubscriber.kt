package co.brimevio.plus.messaging.fcm

import co.brimevio.plus.providers.fcm.FcmConfig

/**
 * Stand-in for the Firebase Cloud Messaging topic subscriber (FCM cannot be had here): holds what it is given
 */
class FcmTopicSubscriber(val fcmConfig: FcmConfig)
