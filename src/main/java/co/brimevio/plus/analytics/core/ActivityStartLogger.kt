/*
 * Completion action that traces a recorded activity start with the session id and the last
 * activity in the flow. If the activities list is empty, last() throws NoSuchElementException.
 */
package co.brimevio.plus.analytics.core

import co.brimevio.plus.utils.log.PushLogger
import io.reactivex.functions.Action

internal class ActivityStartLogger(
        val tracker: ActivityStartTracker
) : Action {
    override fun run() {
        PushLogger.trace(tag = "Session",
                text = "Activity start was recorded in the sessionFlow",
                "Session Id" to tracker.sessionFlow.session.id,
                "Activity" to tracker.sessionFlow.activities.last().name)
    }
}
