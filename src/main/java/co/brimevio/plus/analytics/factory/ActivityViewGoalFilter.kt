/*
 * RxJava predicate for view goals that sit directly on the named activity.
 */
package co.brimevio.plus.analytics.factory

import io.reactivex.functions.Predicate

/**
 * Passes the view goals of the given activity that are not in a fragment
 */
class ActivityViewGoalFilter(private val activityName: String) : Predicate<ViewGoalData> {
    /**
     * A view goal with viewInfo set is in a fragment and fails even when activityName matches.
     */
    override fun test(t: ViewGoalData): Boolean = t.viewInfo == null && t.activityName == activityName
}
