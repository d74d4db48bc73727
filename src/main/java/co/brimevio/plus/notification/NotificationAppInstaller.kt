/*
 * Bundles a context, the AppInstallHelper, the TaskManager, app info and the config store as
 * read-only properties; the class declares no methods.
 */
package co.brimevio.plus.notification

import android.content.Context
import co.brimevio.plus.internal.task.TaskManager
import co.brimevio.plus.utils.ApplicationInfoHelper
import co.brimevio.plus.utils.ConfigStore

class NotificationAppInstaller(
        val context: Context,
        val appInstallHelper: AppInstallHelper,
        val taskManager: TaskManager,
        val applicationInfoHelper: ApplicationInfoHelper,
        val configStore: ConfigStore
)
