/*
 * Logs at trace level that the session flow was updated on a fragment resume, with the session id
 * from the resumer's flow and the fragment's name.
 */
package co.brimevio.plus.analytics.core

import co.brimevio.plus.analytics.FragmentScreen
import co.brimevio.plus.utils.log.PushLogger
import io.reactivex.functions.Action

internal class SessionFlowUpdateLogger(
        val resumer: SessionFlowFragmentResumer,
        val fragment: FragmentScreen
) : Action {

    override fun run() {
        PushLogger.trace(tag = "Session",
                text = "SessionFlow was updated due to fragment resume",
                "Session Id" to resumer.flow.session.id,
                "Fragment" to fragment.fragmentName)
    }
}
