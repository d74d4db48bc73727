/*
 * Picks out the view goals that sit in one shown fragment.
 */
package co.brimevio.plus.analytics.factory

import co.brimevio.plus.analytics.FragmentScreen
import io.reactivex.functions.Predicate

/**
 * Passes the view goals of the given fragment; its name may match the class name or its alias
 */
class ViewGoalEventFilter(private val fragmentInfo: FragmentScreen) : Predicate<ViewGoalData> {
    override fun test(t: ViewGoalData): Boolean {
        // View goals outside any fragment have no view info and never pass.
        val info = t.viewInfo ?: return false
        // fragmentInfo.fragmentName is compared with both the stored name and the alias, so either
        // form in the goal matches.
        return t.activityName == fragmentInfo.activityName
                && info.fragmentId == fragmentInfo.fragmentId
                && (info.fragmentName == fragmentInfo.fragmentName || info.fragmentAlias == fragmentInfo.fragmentName)
    }
}
