/*
 * Casts each goal target to ActivityGoal; any other target throws ClassCastException.
 */
package co.brimevio.plus.analytics.factory

import io.reactivex.functions.Function

object ActivityEventMapper : Function<GoalTarget, ActivityGoal> {
    override fun apply(t: GoalTarget): ActivityGoal {
        return t as ActivityGoal
    }
}
