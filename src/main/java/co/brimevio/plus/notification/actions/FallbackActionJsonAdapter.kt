/*
 * Reads a fallback action; actions must be a list.
 */
package co.brimevio.plus.notification.actions

import co.brimevio.plus.notification.actionsupport.ActionHandler
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi

internal class FallbackActionJsonAdapter(val moshi: Moshi) : ActionJsonAdapter<FallbackAction>() {
    /**
     * Each entry is read by Moshi's ActionHandler adapter, so it is dispatched by its own
     * action_type and may itself be a fallback.
     */
    override fun fromFields(fields: Map<*, *>) = FallbackAction(
            (fields["actions"] as? List<*> ?: throw JsonDataException("Action field actions must be a list"))
                    .map { moshi.adapter(ActionHandler::class.java).fromJsonValue(it)!! })
}
