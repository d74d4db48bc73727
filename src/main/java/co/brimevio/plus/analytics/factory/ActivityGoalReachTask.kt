package co.brimevio.plus.analytics.factory

import co.brimevio.plus.analytics.funnelsAreAllReached
import co.brimevio.plus.analytics.hasValidProperties
import io.reactivex.Completable
import java.util.concurrent.Callable

/**
 * Checks this goal session and, when its properties are valid and all of its
 * funnels have been reached, sends the goal reached message.
 */
class ActivityGoalReachTask(
        val dependencies: GoalDependencies,
        val goal: ActivityGoal
) : Callable<Completable> {

    /**
     * Invalid properties or unreached funnels complete with nothing sent; the message is sent only
     * when the returned Completable is subscribed.
     */
    override fun call(): Completable {
        return when {
            !hasValidProperties(goal.viewGoals) -> {
                Completable.complete()
            }
            !funnelsAreAllReached(
                    goal.activityFunnel,
                    GoalRegistry.activityFunnelNames
            ) -> {
                Completable.complete()
            }
            else -> {
                Completable.fromCallable(GoalReachedCallable(this))
            }
        }
    }
}
