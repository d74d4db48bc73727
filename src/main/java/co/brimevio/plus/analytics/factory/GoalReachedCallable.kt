/*
 * Builds and queues the activity-reach goal message once ActivityGoalReachTask has passed its
 * checks, logging the session id before sending.
 */
package co.brimevio.plus.analytics.factory

import co.brimevio.plus.analytics.goal.GoalType
import co.brimevio.plus.analytics.messages.upstream.GoalReachedMessage
import co.brimevio.plus.analytics.toAttributes
import co.brimevio.plus.analytics.toTags
import co.brimevio.plus.messaging.SendPriority
import co.brimevio.plus.utils.log.PushLogger
import java.util.concurrent.Callable

/**
 * Sends a [GoalReachedMessage] for the activity goal of the given task
 */
class GoalReachedCallable(private val task: ActivityGoalReachTask) : Callable<Unit> {

    override fun call() {
        sendGoalReached()
    }

    fun sendGoalReached() {
        // Attributes and tags both come from the goal's viewGoals, the funnel list is the
        // registry's activity funnel names, and the last argument is always empty.
        val goalMessage = GoalReachedMessage(
                task.dependencies.sessionIdProvider.currentSessionId(),
                GoalType.ACTIVITY_REACH,
                task.goal.goalLabel,
                task.goal.viewGoals.toAttributes(),
                task.goal.viewGoals.toTags(),
                GoalRegistry.activityFunnelNames,
                emptyList()
        )

        // currentSessionId is read again here, separately from the value put into the message.
        PushLogger.info("Analytics", "Goal", "Activity goal has been reached",
                "Session Id" to task.dependencies.sessionIdProvider.currentSessionId())
        // Sent with SOON priority; a thrown exception reaches the Completable built around this
        // callable as an error.
        task.dependencies.messagingService.sendMessage(goalMessage, SendPriority.SOON)
    }
}
