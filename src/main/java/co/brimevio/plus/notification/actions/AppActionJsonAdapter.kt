/*
 * Reads an app action; its object needs no fields of its own.
 */
package co.brimevio.plus.notification.actions

import com.squareup.moshi.Moshi

internal class AppActionJsonAdapter(val moshi: Moshi) : ActionJsonAdapter<AppAction>() {
    override fun fromFields(fields: Map<*, *>) = AppAction()
}
