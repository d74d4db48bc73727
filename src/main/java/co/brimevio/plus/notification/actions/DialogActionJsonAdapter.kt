/*
 * Reads a dialog's title, optional content and buttons; an absent buttons field means no buttons.
 */
package co.brimevio.plus.notification.actions

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi

/**
 * A button's action stays JSON: the dialog hands it back to the notification's action service when tapped
 */
internal class DialogActionJsonAdapter(val moshi: Moshi) : ActionJsonAdapter<DialogAction>() {
    override fun fromFields(fields: Map<*, *>): DialogAction {
        val buttons = ((fields["buttons"] ?: emptyList<Any>()) as? List<*> ?: throw JsonDataException("Action field buttons must be a list"))
                .map { it as? Map<*, *> ?: throw JsonDataException("A dialog button must be an object") }
        // Texts and actions are mapped from the same list, so index i of each belongs to one
        // button; a button lacking a string text or an object action fails the whole action.
        return DialogAction(fields.string("title"), fields.optionalString("content"), buttons.map { it.string("text") },
                buttons.map { moshi.adapter(Any::class.java).toJson(it["action"] as? Map<*, *> ?: throw JsonDataException("A dialog button needs an action object")) })
    }
}
