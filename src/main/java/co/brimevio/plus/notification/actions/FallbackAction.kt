/*
 * Tries each listed action through its own ActionTask, stopping at the first that returns without
 * throwing.
 */
package co.brimevio.plus.notification.actions

import co.brimevio.plus.notification.actionsupport.ActionContext
import co.brimevio.plus.notification.actionsupport.ActionHandler
import co.brimevio.plus.notification.actionsupport.ActionTask

/**
 * Runs the first of its actions that can be prepared and performed
 */
internal class FallbackAction(val actions: List<ActionHandler>) : ActionHandler {
    override fun perform(context: ActionContext) {
        var error: Exception? = null
        for (action in actions) {
            try {
                ActionTask<Unit>(action, context).call()
                return
            } catch (e: Exception) {
                error = e
            }
        }
        // The cause is the last failure only; with an empty list nothing runs and the cause is
        // null.
        throw ActionException("None of the fallback actions could be run", error)
    }
}
