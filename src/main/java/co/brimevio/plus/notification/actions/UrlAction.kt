/*
 * Builds a view intent from the stored URL string.
 */
package co.brimevio.plus.notification.actions

import android.content.Intent
import android.net.Uri
import co.brimevio.plus.notification.actionsupport.ActionContext
import co.brimevio.plus.notification.actionsupport.ActionHandler

/**
 * Opens a URL in the app that views it, e.g. the browser
 */
internal class UrlAction(val url: String) : ActionHandler {
    /**
     * Uri.parse does no validation, so a bad string reaches the system as given.
     */
    override fun perform(context: ActionContext) = context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
}
