/*
 * Turns one ViewGoalData into the store's fragment view-goal update, passing it as a one-element
 * list with the given fragment.
 */
package co.brimevio.plus.analytics.factory

import androidx.fragment.app.Fragment
import io.reactivex.CompletableSource
import io.reactivex.functions.Function

class FragmentViewGoalMapper(private val hub: ReachGoalsHub, private val fragment: Fragment) : Function<ViewGoalData, CompletableSource> {
    override fun apply(it: ViewGoalData): CompletableSource {
        return hub.store.updateFragmentViewGoals(listOf(it), fragment)
    }
}
