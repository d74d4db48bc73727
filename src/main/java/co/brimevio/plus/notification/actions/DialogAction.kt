/*
 * Turns a parsed dialog action into an intent for PopupDialogActivity, passing the texts and raw
 * JSON actions as string arrays plus the whole notification as JSON.
 */
package co.brimevio.plus.notification.actions

import android.content.Intent
import co.brimevio.plus.notification.NotificationActionService
import co.brimevio.plus.notification.actionsupport.ActionContext
import co.brimevio.plus.notification.actionsupport.ActionHandler
import co.brimevio.plus.notification.messages.downstream.NotificationMessage
import co.brimevio.plus.notification.ui.PopupDialogActivity

/**
 * Shows a dialog whose buttons run actions of their own, given as JSON
 */
internal class DialogAction(
        val title: String,
        val content: String?,
        val buttonTexts: List<String>,
        val buttonActions: List<String>
) : ActionHandler {
    /**
     * The notification is serialized here because the activity, and the service it later starts,
     * receive only strings; each tapped button sends this JSON back with that button's action, and
     * both arrays come from one button list, so they are equal in length.
     */
    override fun perform(context: ActionContext) = context.startActivity(Intent(context.context, PopupDialogActivity::class.java)
            .putExtra(PopupDialogActivity.EXTRA_TITLE, title)
            .putExtra(PopupDialogActivity.EXTRA_CONTENT, content)
            .putExtra(PopupDialogActivity.EXTRA_BUTTONS, buttonTexts.toTypedArray())
            .putExtra(PopupDialogActivity.EXTRA_BUTTON_ACTIONS, buttonActions.toTypedArray())
            .putExtra(NotificationActionService.EXTRA_MESSAGE,
                    context.internalSettings.moshi.adapter(NotificationMessage::class.java).toJson(context.notification)))
}
