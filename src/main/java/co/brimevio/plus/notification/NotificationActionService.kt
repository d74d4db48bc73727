package co.brimevio.plus.notification

import android.content.Context
import co.brimevio.plus.internal.InternalSettings
import co.brimevio.plus.notification.actionsupport.ActionEnvironment

class NotificationActionService {
    lateinit var internalSettings: InternalSettings
    lateinit var context: Context
    lateinit var actionEnvironment: ActionEnvironment
    lateinit var appInstallHelper: AppInstallHelper
}
