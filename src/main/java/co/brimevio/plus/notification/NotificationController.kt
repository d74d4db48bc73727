/*
 * Collects, as fifteen read-only properties, the collaborators that notification handling draws
 * on: the notification, the status reporter, the install helper, the channel manager, the task
 * manager, the alarm, the builder, the error handler, the lifecycle, the image downloader and the
 * stored settings. It declares no methods. Notification and AppInstallHelper also take some of the
 * same types, such as FcmAlarm, so whether one instance is shared depends on how the graph
 * provides them.
 */
package co.brimevio.plus.notification

import android.content.Context
import co.brimevio.plus.BrimevioLifecycle
import co.brimevio.plus.internal.InternalServices
import co.brimevio.plus.internal.InternalSettings
import co.brimevio.plus.internal.task.TaskManager
import co.brimevio.plus.notification.helpers.NotificationChannelManager
import co.brimevio.plus.notification.utils.ImageDownloader
import co.brimevio.plus.utils.ApplicationInfoHelper
import co.brimevio.plus.utils.ConfigStore

class NotificationController(
        val context: Context,
        val notification: Notification,
        val notificationStatusReporter: NotificationStatusReporter,
        val appInstallHelper: AppInstallHelper,
        val notificationChannelManager: NotificationChannelManager,
        val taskManager: TaskManager,
        val internalSettings: InternalSettings,
        val fcmAlarm: FcmAlarm,
        val notificationBuilder: NotificationBuilder,
        val notificationErrorHandler: NotificationErrorHandler,
        val brimevioLifecycle: BrimevioLifecycle,
        val applicationInfoHelper: ApplicationInfoHelper,
        val imageDownloader: ImageDownloader,
        val internalServices: InternalServices,
        val configStore: ConfigStore
)
