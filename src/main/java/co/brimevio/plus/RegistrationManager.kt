/*
 * Collects ten dependencies into one holder with no methods: context, messaging service, FCM
 * client, device utilities and info, lifecycle, device attributes, task manager, app info and
 * config store. Every field is fixed at construction.
 */
package co.brimevio.plus

import android.content.Context
import co.brimevio.plus.internal.task.TaskManager
import co.brimevio.plus.messaging.MessagingService
import co.brimevio.plus.messaging.fcm.FcmClient
import co.brimevio.plus.utils.ApplicationInfoHelper
import co.brimevio.plus.utils.ConfigStore
import co.brimevio.plus.utils.DeviceInfo
import co.brimevio.plus.utils.DeviceUtils

class RegistrationManager(
        val context: Context,
        val messagingService: MessagingService,
        val fcmClient: FcmClient,
        val deviceUtils: DeviceUtils,
        val deviceInfo: DeviceInfo,
        val brimevioLifecycle: BrimevioLifecycle,
        val deviceAttributes: DeviceAttributes,
        val taskManager: TaskManager,
        val applicationInfoHelper: ApplicationInfoHelper,
        val configStore: ConfigStore
)
