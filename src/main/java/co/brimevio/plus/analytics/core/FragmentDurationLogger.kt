/*
 * Logs at trace level that a fragment's duration was updated, with the session id from the
 * updater's flow and the fragment's name. FragmentDurationUpdater uses it as its completion
 * action.
 */
package co.brimevio.plus.analytics.core

import co.brimevio.plus.analytics.FragmentScreen
import co.brimevio.plus.utils.log.PushLogger
import io.reactivex.functions.Action

internal class FragmentDurationLogger(
        val fragmentFlow: FragmentDurationUpdater,
        val fragment: FragmentScreen
) : Action {

    override fun run() {
        PushLogger.trace(tag = "Session",
                text = "Fragment duration was updated in the sessionFlow",
                "Session Id" to fragmentFlow.flow.session.id,
                "Fragment" to fragment.fragmentName)
    }
}
