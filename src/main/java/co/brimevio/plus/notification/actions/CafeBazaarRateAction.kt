/*
 * Builds the store's rating intent from the app's own package name.
 */
package co.brimevio.plus.notification.actions

import android.content.Intent
import android.net.Uri
import co.brimevio.plus.notification.actionsupport.ActionContext
import co.brimevio.plus.notification.actionsupport.ActionHandler

/**
 * Opens the app's rating page in the Cafe Bazaar store
 */
internal class CafeBazaarRateAction : ActionHandler {
    /**
     * The intent is pinned to one store package; if that app is missing, starting it throws rather
     * than falling to another handler.
     */
    override fun perform(context: ActionContext) = context.startActivity(
            Intent(Intent.ACTION_EDIT, Uri.parse("bazaar://details?id=" + context.context.packageName)).setPackage("com.farsitel.bazaar"))
}
