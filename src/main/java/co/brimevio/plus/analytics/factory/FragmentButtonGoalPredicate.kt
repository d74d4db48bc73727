/*
 * Picks out, from a stream of goal targets, the button-click goals that belong to one shown
 * fragment.
 */
package co.brimevio.plus.analytics.factory

import co.brimevio.plus.analytics.FragmentScreen
import io.reactivex.functions.Predicate

class FragmentButtonGoalPredicate(private val fragmentInfo: FragmentScreen) : Predicate<GoalTarget> {
    override fun test(t: GoalTarget): Boolean {
        // Any target that is not ButtonClickGoalData, such as a FragmentGoal, is rejected.
        if (t !is ButtonClickGoalData) {
            return false
        }
        // Without view info there is no fragment to compare against, so the goal is rejected.
        val data = t.viewInfo ?: return false
        // The label must equal the activity name and the ids must match; the fragment name may
        // match the stored name or alias.
        return t.goalLabel == fragmentInfo.activityName
                && data.fragmentId == fragmentInfo.fragmentId
                && (data.fragmentName == fragmentInfo.fragmentName ||
                data.fragmentAlias == fragmentInfo.fragmentName)
    }
}
