/*
 * Predicate that keeps only the fragment goals matching the given screen.
 */
package co.brimevio.plus.analytics.factory

import co.brimevio.plus.analytics.FragmentScreen
import io.reactivex.functions.Predicate

internal class FragmentReachGoalFilter(private val analytics: FragmentScreen): Predicate<GoalTarget> {
    override fun test(target: GoalTarget): Boolean {
        if (target !is FragmentGoal) return false
        // The goal's label is compared with the activity name, not the fragment name.
        if (target.goalLabel != analytics.activityName) return false
        // Either the name or the alias may match, but the id must match in both cases.
        return (target.info.fragmentName == analytics.fragmentName ||
                target.info.fragmentAlias == analytics.fragmentName)
                && target.info.fragmentId == analytics.fragmentId
    }
}
