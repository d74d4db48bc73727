/*
 * Bundles the FCM topic subscriber, messaging service, AppConfig and ConfigStore into one holder
 * with no behavior of its own.
 */
package co.brimevio.plus

import co.brimevio.plus.messaging.MessagingService
import co.brimevio.plus.messaging.fcm.FcmTopicSubscriber
import co.brimevio.plus.utils.ConfigStore

class DeviceAttributes(
        val fcmTopicSubscriber: FcmTopicSubscriber,
        val messagingService: MessagingService,
        val appConfig: AppConfig,
        val configStore: ConfigStore
)
