/*
 * Opens an app activity by class name.
 */
package co.brimevio.plus.notification.actions

import android.content.Intent
import co.brimevio.plus.notification.actionsupport.ActionContext
import co.brimevio.plus.notification.actionsupport.ActionHandler

/**
 * Opens one of the app's activities, named by its class
 */
internal class UserActivityAction(val activity: String) : ActionHandler {
    /**
     * setClassName with a context pairs the app's package with the given name, so activity must be
     * the full class name.
     */
    override fun perform(context: ActionContext) = context.startActivity(
            Intent().setClassName(context.context, activity).putExtra(NOTIF_MESSAGE_ID, context.notification.messageId))
}
