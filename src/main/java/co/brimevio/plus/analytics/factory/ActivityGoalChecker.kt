package co.brimevio.plus.analytics.factory

import android.app.Activity
import co.brimevio.plus.internal.cpuThread
import co.brimevio.plus.utils.log.PushLogger
import io.reactivex.Completable
import io.reactivex.functions.Function

/**
 * Checks whether the provided [Activity] matches an activity goal.
 *
 * Param: Activity goal
 *
 * Result: a [Completable] which completes when the check is finished
 */
internal class ActivityGoalChecker(private val hub: ReachGoalsHub,
                                    private val activity: Activity) : Function<ActivityGoal, Completable> {
    override fun apply(goal: ActivityGoal): Completable {
        val screenUpdate = hub.store.updateActivityViewGoals(goal.viewGoals, activity)
        val dependencies = hub.activityReachHandler
        PushLogger.debug("Analytics", "Goal", "Checking whether Activity goal has been reached")
        // defer creates the reach task only on subscription, and the task runs on the CPU thread.
        val reachCheck = Completable.defer(ActivityGoalReachTask(dependencies, goal)).subscribeOn(cpuThread())
        // The screen audience update must complete before the reach check starts. An error in the
        // update skips the check.
        return screenUpdate.andThen(reachCheck)
    }
}
