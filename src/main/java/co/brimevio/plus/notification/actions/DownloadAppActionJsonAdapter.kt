/*
 * Reads a package download action; url must be a string.
 */
package co.brimevio.plus.notification.actions

import com.squareup.moshi.Moshi

internal class DownloadAppActionJsonAdapter(val moshi: Moshi) : ActionJsonAdapter<DownloadAppAction>() {
    override fun fromFields(fields: Map<*, *>) = DownloadAppAction(fields.string("url"))
}
