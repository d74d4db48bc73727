/*
 * Fetches a page in prepare and opens the local copy in WebViewActivity in perform.
 */
package co.brimevio.plus.notification.actions

import android.content.Intent
import android.net.Uri
import co.brimevio.plus.notification.actionsupport.ActionContext
import co.brimevio.plus.notification.actionsupport.ActionHandler
import co.brimevio.plus.notification.ui.WebViewActivity
import io.reactivex.Completable
import java.io.File

/**
 * Downloads a page, then shows the downloaded copy
 */
internal class DownloadAndWebViewAction(val url: String) : ActionHandler {
    /**
     * Set only by prepare, so perform must run after prepare has completed.
     */
    private lateinit var file: File

    override fun prepare(context: ActionContext): Completable = Completable.fromAction { file = context.download(url) }

    /**
     * The cached file is passed as a file URI string, not the original URL.
     */
    override fun perform(context: ActionContext) = context.startActivity(
            Intent(context.context, WebViewActivity::class.java).putExtra(WebViewActivity.EXTRA_URL, Uri.fromFile(file).toString()))
}
