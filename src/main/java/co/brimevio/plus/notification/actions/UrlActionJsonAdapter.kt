/*
 * Reads a URL action; its url field must be a string.
 */
package co.brimevio.plus.notification.actions

import com.squareup.moshi.Moshi

internal class UrlActionJsonAdapter(val moshi: Moshi) : ActionJsonAdapter<UrlAction>() {
    override fun fromFields(fields: Map<*, *>) = UrlAction(fields.string("url"))
}
