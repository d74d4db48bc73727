/*
 * Holds the messaging service, an FcmAlarm, the config store and a NotificationBuilder as fixed
 * properties, with no behaviour.
 */
package co.brimevio.plus.notification

import co.brimevio.plus.messaging.MessagingService
import co.brimevio.plus.utils.ConfigStore

class AppInstallHelper(
        val messagingService: MessagingService,
        val fcmAlarm: FcmAlarm,
        val configStore: ConfigStore,
        val notificationBuilder: NotificationBuilder
)
