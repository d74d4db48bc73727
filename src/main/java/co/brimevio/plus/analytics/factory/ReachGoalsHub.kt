/*
 * Bundles the lifecycle listener, goal handlers and goal store behind one reference, which the
 * goal mappers and loaders use to reach the store.
 */
package co.brimevio.plus.analytics.factory

import co.brimevio.plus.analytics.AppLifecycleListener
import co.brimevio.plus.analytics.goal.ViewType
import co.brimevio.plus.internal.InternalSettings
import io.reactivex.Single

class ReachGoalsHub(
    val appLifecycleListener: AppLifecycleListener,
    val activityReachHandler: GoalDependencies,
    val fragmentReachHandler: GoalReachDependencies,
    val buttonClickHandler: ButtonClickHandler,
    val store: GoalStore,
    moshi: InternalSettings

) {
    /**
     * Emits a prebuilt text-view goal at once: viewId comes from buttonId, activityName from
     * goalLabel, and the view info is passed through unchanged.
     */
    fun createTextViewGoal(goalData: ButtonClickGoalData): Single<ViewGoalData> = Single.just(ViewGoalData(
        "",
        emptyList(),
        viewType = ViewType.TEXT_VIEW,
        viewId = goalData.buttonId,
        activityName = goalData.goalLabel,
        viewInfo = goalData.viewInfo
    ))
}
