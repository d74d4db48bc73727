/*
 * Turns each fragment goal into a Completable. The hub's store first fills currentValue on every
 * view goal from the fragment's views. Only after that are the values checked and the goal funnel
 * compared with the process-wide GoalRegistry fragment funnel. The session id and messaging
 * service both come from hub.fragmentReachHandler.
 */
package co.brimevio.plus.analytics.factory

import androidx.fragment.app.Fragment
import co.brimevio.plus.analytics.FragmentScreen
import co.brimevio.plus.analytics.funnelsAreAllReached
import co.brimevio.plus.analytics.goal.GoalType
import co.brimevio.plus.analytics.hasValidProperties
import co.brimevio.plus.analytics.messages.upstream.GoalReachedMessage
import co.brimevio.plus.analytics.toAttributes
import co.brimevio.plus.analytics.toTags
import co.brimevio.plus.messaging.SendPriority
import co.brimevio.plus.utils.log.PushLogger
import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.functions.Function

/**
 * Reads the fragment's watched views, then sends the goal reached message when they show valid
 * values and the goal's fragment funnel has been reached
 */
class FragmentGoalCheckMapper(
        private val hub: ReachGoalsHub,
        private val fragment: Fragment,
        private val fragmentInfo: FragmentScreen
) : Function<FragmentGoal, CompletableSource> {
    /**
     * andThen fixes the order. If the read fails, for example because the fragment has no view,
     * the check never runs and no message is sent.
     */
    override fun apply(goal: FragmentGoal): CompletableSource =
            hub.store.updateFragmentViewGoals(goal.viewGoals, fragment).andThen(Completable.fromAction {
                if (hasValidProperties(goal.viewGoals) &&
                        funnelsAreAllReached(goal.fragmentFunnel, GoalRegistry.fragmentFunnelNames)) {
                    // The session id is read at the moment the goal is found reached, not when the
                    // mapper is built.
                    val sessionId = hub.fragmentReachHandler.sessionIdProvider.currentSessionId()
                    PushLogger.info("Analytics", "Goal", "Fragment goal has been reached",
                            "Session Id" to sessionId, "Fragment" to fragmentInfo.fragmentName)
                    // Attributes and tags come from the view goals just read. The activity funnel
                    // is sent empty, and the message takes its own copy of the registry's fragment
                    // funnel.
                    hub.fragmentReachHandler.messagingService.sendMessage(GoalReachedMessage(sessionId,
                            GoalType.FRAGMENT_REACH, goal.goalLabel, goal.viewGoals.toAttributes(),
                            goal.viewGoals.toTags(), emptyList(), GoalRegistry.fragmentFunnelNames),
                            SendPriority.SOON)
                }
            })
}
