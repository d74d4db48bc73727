/*
 * Registers the receiver by assigning it to PushServer.device, a single property, so each call to
 * listen replaces the previous receiver.
 */
package co.brimevio.plus.messaging.fcm

import co.brimevio.plus.providers.fcm.FcmConfig
import co.brimevio.plus.utils.ConfigStore
import pushserver.PushServer

/**
 * Stand-in for the Firebase Cloud Messaging client (FCM cannot be had here): takes the push-server
 * stand-in's downstream messages
 */
class FcmClient(val fcmConfig: FcmConfig, val configStore: ConfigStore) {
    /**
     * The receiver gets each downstream message's data
     */
    fun listen(receiver: (Map<String, String>) -> Unit) {
        PushServer.device = receiver
    }
}
