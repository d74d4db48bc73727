/*
 * Logs at trace level that an activity duration was updated, reading the session id and the last
 * recorded activity's name and duration from the updater's flow.
 */
package co.brimevio.plus.analytics.core

import co.brimevio.plus.utils.log.PushLogger
import io.reactivex.functions.Action

internal class ActivityDurationLogger(
        val activityFlow: ActivityDurationUpdater
) : Action {
    override fun run() {
        PushLogger.trace(tag = "Session",
                text = "Activity duration was updated in the sessionFlow",
                "Session Id" to activityFlow.flow.session.id,
                "Activity" to activityFlow.flow.activities.last().name,
                "Duration" to activityFlow.flow.activities.last().duration)
    }
}
