/*
 * Reads an intent action: action is required, data may be absent or null.
 */
package co.brimevio.plus.notification.actions

import com.squareup.moshi.Moshi

internal class IntentActionJsonAdapter(val moshi: Moshi) : ActionJsonAdapter<IntentAction>() {
    override fun fromFields(fields: Map<*, *>) = IntentAction(fields.string("action"), fields.optionalString("data"))
}
