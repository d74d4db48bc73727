/*
 * Does the same hookup as the fragment mapper, but searches under the activity window's decor
 * view, so a button anywhere in the window can match.
 */
package co.brimevio.plus.analytics.factory

import android.app.Activity
import co.brimevio.plus.analytics.AnalyticsException
import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.functions.Function

/**
 * Sets the click listener of a button goal on its button in the activity
 */
class ButtonGoalMapper(private val hub: ReachGoalsHub, private val activity: Activity) :
        Function<ButtonClickGoalData, CompletableSource> {
    /**
     * Runs only when subscribed. An id name with no resource, or one with no view under the decor
     * view, ends the Completable with an AnalyticsException naming the button id.
     */
    override fun apply(goal: ButtonClickGoalData): CompletableSource = Completable.fromAction {
        (hub.store.findView(activity.window.decorView, goal.buttonId)
                ?: throw AnalyticsException("Goal button not found", "Button Id" to goal.buttonId))
                .setAccessibilityDelegate(ButtonClickHandler.ClickListener(goal, hub.buttonClickHandler))
    }
}
