/*
 * RxJava filter that passes button-click goals with the given label that sit directly on an
 * activity. Any other GoalTarget subtype fails, and so does any goal sharing the label that is in
 * a fragment.
 */
package co.brimevio.plus.analytics.factory

import io.reactivex.functions.Predicate

class ActivityButtonGoalPredicate(private val name: String) : Predicate<GoalTarget> {
    override fun test(t: GoalTarget): Boolean {
        // Fragment-bound button goals never match here; FragmentButtonGoalPredicate requires fragment
        // info.
        return t is ButtonClickGoalData && t.goalLabel == name && t.viewInfo == null
    }
}
