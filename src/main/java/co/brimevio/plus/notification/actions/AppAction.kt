/*
 * Launches the app's own start screen with the notification's message id attached.
 */
package co.brimevio.plus.notification.actions

import co.brimevio.plus.notification.actionsupport.ActionContext
import co.brimevio.plus.notification.actionsupport.ActionHandler

/**
 * Opens the app
 */
internal class AppAction : ActionHandler {
    /**
     * A package without a launcher activity yields a null intent, which becomes an ActionException
     * instead of a crash.
     */
    override fun perform(context: ActionContext) = context.startActivity(
            (context.context.packageManager.getLaunchIntentForPackage(context.context.packageName)
                    ?: throw ActionException("The app has no launch activity", null))
                    .putExtra(NOTIF_MESSAGE_ID, context.notification.messageId))
}
