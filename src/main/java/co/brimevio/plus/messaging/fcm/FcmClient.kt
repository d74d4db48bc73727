package co.brimevio.plus.messaging.fcm

import co.brimevio.plus.providers.fcm.FcmConfig
import co.brimevio.plus.utils.ConfigStore

/**
 * Stand-in for the Firebase Cloud Messaging client (FCM cannot be had here): holds what it is given
 */
class FcmClient(val fcmConfig: FcmConfig, val configStore: ConfigStore)
