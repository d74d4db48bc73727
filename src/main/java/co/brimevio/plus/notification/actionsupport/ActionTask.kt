package co.brimevio.plus.notification.actionsupport

import java.util.concurrent.Callable

/**
 * This task runs [ActionHandler.prepare], then [ActionHandler.perform] of the given handler with the given
 * [ActionContext]; an error of prepare is thrown and the action is not performed.
 */
internal class ActionTask<V>(val handler: ActionHandler, val actionContext: ActionContext) : Callable<Any> {
    override fun call(): Any {
        handler.prepare(actionContext).blockingGet()?.let { throw it }
        handler.perform(actionContext)
        // Callable must return a value, and perform returns none, so Unit is returned.
        return Unit
    }
}
