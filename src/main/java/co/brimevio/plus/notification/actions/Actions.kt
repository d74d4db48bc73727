/*
 * Shared action helpers: the message-id extra key, an activity starter that opens a new task, and
 * a blocking download into the cache directory.
 */
package co.brimevio.plus.notification.actions

import android.content.Intent
import android.net.Uri
import co.brimevio.plus.notification.actionsupport.ActionContext
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/**
 * The extra under which an activity an action opens finds the notification's message id
 */
internal const val NOTIF_MESSAGE_ID = "brimevio_notif_message_id"

/**
 * Actions run outside any activity, so what they open starts a task of its own
 */
internal fun ActionContext.startActivity(intent: Intent) = context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))

/**
 * Downloads [url] into the app's cache, under the URL's last path segment
 */
internal fun ActionContext.download(url: String): File {
    // A URL ending in /files/app.apk is saved as app.apk in the cache directory; a URL with no
    // path segment falls back to the name download.
    val file = File(context.cacheDir, Uri.parse(url).lastPathSegment ?: "download")
    try {
        val connection = URL(url).openConnection() as HttpURLConnection
        // Any final status but 200, even another 2xx, fails and is rethrown below as an
        // ActionException naming the URL.
        if (connection.responseCode != HttpURLConnection.HTTP_OK) throw IOException("HTTP ${connection.responseCode}")
        connection.inputStream.use { input -> file.outputStream().use { input.copyTo(it) } }
    } catch (e: IOException) {
        throw ActionException("Unable to download $url", e)
    }
    return file
}
