/*
 * Cancels the notification through the system notification manager.
 */
package co.brimevio.plus.notification.actions

import android.app.NotificationManager
import android.content.Context
import co.brimevio.plus.notification.actionsupport.ActionContext
import co.brimevio.plus.notification.actionsupport.ActionHandler

/**
 * Removes the notification
 */
internal class DismissAction : ActionHandler {
    /**
     * The id is messageId.hashCode(), the same id the notification is shown under, so equal
     * message ids cancel the same notification.
     */
    override fun perform(context: ActionContext) = (context.context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
            .cancel(context.notification.messageId.hashCode())
}
