/*
 * Turns one ViewGoalData into the store's activity view-goal update by wrapping it in a
 * one-element list for the given activity.
 */
package co.brimevio.plus.analytics.factory

import android.app.Activity
import io.reactivex.CompletableSource
import io.reactivex.functions.Function

class ActivityViewGoalMapper(private val hub: ReachGoalsHub, private val activity: Activity) : Function<ViewGoalData, CompletableSource> {
    override fun apply(it: ViewGoalData): CompletableSource {
        return hub.store.updateActivityViewGoals(listOf(it), activity)
    }

}
