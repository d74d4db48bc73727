/*
 * Starts an implicit intent built from the action string and optional data URI.
 */
package co.brimevio.plus.notification.actions

import android.content.Intent
import android.net.Uri
import co.brimevio.plus.notification.actionsupport.ActionContext
import co.brimevio.plus.notification.actionsupport.ActionHandler

/**
 * Starts the activity an intent action (with its data, if given) resolves to
 */
internal class IntentAction(val action: String, val data: String?) : ActionHandler {
    /**
     * Without data the intent carries only the action, and the system picks a matching activity.
     */
    override fun perform(context: ActionContext) = context.startActivity(Intent(action, data?.let { Uri.parse(it) }))
}
