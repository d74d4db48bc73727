/*
 * Opens WebViewActivity on the stored URL.
 */
package co.brimevio.plus.notification.actions

import android.content.Intent
import co.brimevio.plus.notification.actionsupport.ActionContext
import co.brimevio.plus.notification.actionsupport.ActionHandler
import co.brimevio.plus.notification.ui.WebViewActivity

/**
 * Shows a web page inside the app
 */
internal class WebViewAction(val url: String) : ActionHandler {
    /**
     * The URL is passed unchanged, unlike the download variant, which passes a local file URI.
     */
    override fun perform(context: ActionContext) = context.startActivity(
            Intent(context.context, WebViewActivity::class.java).putExtra(WebViewActivity.EXTRA_URL, url))
}
