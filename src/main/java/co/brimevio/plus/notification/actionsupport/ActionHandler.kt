package co.brimevio.plus.notification.actionsupport

import io.reactivex.Completable

/**
 * ActionTask drives handlers by calling perform with a single ActionContext.
 */
internal interface ActionHandler {

    /** Perform the action.
     * @param context Data object containing all essential elements
     */
    fun perform(context: ActionContext)

    /**
     * Prepare the action before it is performed.
     */
    fun prepare(context: ActionContext): Completable = Completable.complete()

}
