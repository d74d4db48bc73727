/*
 * Unchecked cast of a goal target to FragmentGoal; any other type throws ClassCastException.
 */
package co.brimevio.plus.analytics.factory

import io.reactivex.functions.Function

internal object ReachGoalCaster : Function<GoalTarget, FragmentGoal> {
    override fun apply(target: GoalTarget): FragmentGoal {
        return target as FragmentGoal
    }
}
