/*
 * Downloads a package file in prepare, then in perform opens it with the package-archive MIME type
 * through a content URI.
 */
package co.brimevio.plus.notification.actions

import android.content.Intent
import androidx.core.content.FileProvider
import co.brimevio.plus.notification.actionsupport.ActionContext
import co.brimevio.plus.notification.actionsupport.ActionHandler
import io.reactivex.Completable
import java.io.File

/**
 * Downloads an app's package, then hands it to the installer
 */
internal class DownloadAppAction(val url: String) : ActionHandler {
    private lateinit var file: File

    override fun prepare(context: ActionContext): Completable = Completable.fromAction { file = context.download(url) }

    /**
     * FileProvider needs the authority of the package name plus .brimevio.files to cover the cache
     * directory, else getUriForFile throws; the read grant lets the installer open the URI.
     */
    override fun perform(context: ActionContext) = context.startActivity(Intent(Intent.ACTION_VIEW)
            .setDataAndType(FileProvider.getUriForFile(context.context, context.context.packageName + ".brimevio.files", file),
                    "application/vnd.android.package-archive")
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION))
}
