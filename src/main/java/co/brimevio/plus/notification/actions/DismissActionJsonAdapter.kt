/*
 * Reads a dismiss action; no field beyond its type is used.
 */
package co.brimevio.plus.notification.actions

import com.squareup.moshi.Moshi

internal class DismissActionJsonAdapter(val moshi: Moshi) : ActionJsonAdapter<DismissAction>() {
    override fun fromFields(fields: Map<*, *>) = DismissAction()
}
