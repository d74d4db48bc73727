package co.brimevio.plus.analytics.factory

import co.brimevio.plus.analytics.AnalyticsManager
import io.reactivex.functions.Predicate

internal class FragmentReachGoalFilter(private val analytics: AnalyticsManager): Predicate<GoalTarget> {
    override fun test(target: GoalTarget): Boolean {
        // Rejects goals for other activities. Either class name may then match, but the fragment
        // id must always match too.
        if (target !is FragmentGoal) return false
        if (target.label != analytics.activityName) return false
        return (target.info.clsName == analytics.fragmentName ||
                target.info.clsNameBackground == analytics.fragmentName)
                && target.info.id == analytics.fragmentId
    }
}
