/*
 * Groups seventeen SDK dependencies, from messaging and tasks to device and lifecycle helpers,
 * into one object with no behavior. All fields are read-only and fixed at construction.
 */
package co.brimevio.plus

import android.content.Context
import co.brimevio.plus.internal.InternalServices
import co.brimevio.plus.internal.InternalSettings
import co.brimevio.plus.internal.task.TaskManager
import co.brimevio.plus.messaging.MessagingDispatcher
import co.brimevio.plus.messaging.MessagingService
import co.brimevio.plus.messaging.fcm.FcmClient
import co.brimevio.plus.providers.fcm.FcmConfig
import co.brimevio.plus.utils.ApplicationInfoHelper
import co.brimevio.plus.utils.DeviceInfo
import co.brimevio.plus.utils.StorageUtils

/**
 * Callers reach each dependency through its property. Nothing here creates them, so whether two
 * holders share an instance depends only on who builds them.
 */
class BrimevioRuntime(
        val registrationManager: RegistrationManager,
        val appConfig: AppConfig,
        val messagingService: MessagingService,
        val taskManager: TaskManager,
        val internalServices: InternalServices,
        val messagingDispatcher: MessagingDispatcher,
        val context: Context,
        val internalSettings: InternalSettings,
        val deviceAttributes: DeviceAttributes,
        val applicationInfoHelper: ApplicationInfoHelper,
        val deviceInfo: DeviceInfo,
        val fcmConfig: FcmConfig,
        val brimevioLifecycle: BrimevioLifecycle,
        val brimevioCore: BrimevioCore,
        val fcmClient: FcmClient,
        val sessionConfig: SessionConfig,
        val storageUtils: StorageUtils
)
