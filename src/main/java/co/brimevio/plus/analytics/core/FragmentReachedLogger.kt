/*
 * Logs at debug level that a new fragment was reached in the session, naming the session id of the
 * funnel's flow and the fragment. It runs when the funnel recording completes.
 */
package co.brimevio.plus.analytics.core

import co.brimevio.plus.analytics.FragmentScreen
import co.brimevio.plus.utils.log.PushLogger
import io.reactivex.functions.Action

internal class FragmentReachedLogger(
        val funnel: FragmentFunnelUpdater,
        val fragment: FragmentScreen
) : Action {

    override fun run() {
        PushLogger.debug(tag = "Session",
                text = "Reached a new fragment in session",
                "Session Id" to funnel.flow.session.id,
                "Fragment" to fragment.fragmentName)
    }
}
