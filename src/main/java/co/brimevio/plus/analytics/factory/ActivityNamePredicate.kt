/*
 * Matches goal targets that are ActivityGoal instances whose goalLabel equals the given name
 * exactly.
 */
package co.brimevio.plus.analytics.factory

import io.reactivex.functions.Predicate

class ActivityNamePredicate(private val name: String) : Predicate<GoalTarget> {
    override fun test(t: GoalTarget): Boolean {
        return t is ActivityGoal && t.goalLabel == name
    }
}
