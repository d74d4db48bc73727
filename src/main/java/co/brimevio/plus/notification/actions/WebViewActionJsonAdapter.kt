/*
 * Reads a web view action; its url field must be a string.
 */
package co.brimevio.plus.notification.actions

import com.squareup.moshi.Moshi

internal class WebViewActionJsonAdapter(val moshi: Moshi) : ActionJsonAdapter<WebViewAction>() {
    override fun fromFields(fields: Map<*, *>) = WebViewAction(fields.string("url"))
}
