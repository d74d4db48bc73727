/*
 * Reads a download-and-show action; its url field must be a string.
 */
package co.brimevio.plus.notification.actions

import com.squareup.moshi.Moshi

internal class DownloadAndWebViewActionJsonAdapter(val moshi: Moshi) : ActionJsonAdapter<DownloadAndWebViewAction>() {
    override fun fromFields(fields: Map<*, *>) = DownloadAndWebViewAction(fields.string("url"))
}
