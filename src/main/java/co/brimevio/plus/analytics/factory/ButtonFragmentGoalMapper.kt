/*
 * Hooks one button-click goal onto its button inside a fragment. The button is looked up by id
 * name under the fragment's root view, then gets a ButtonClickHandler.ClickListener as its
 * accessibility delegate.
 */
package co.brimevio.plus.analytics.factory

import androidx.fragment.app.Fragment
import co.brimevio.plus.analytics.AnalyticsException
import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.functions.Function

/**
 * Sets the click listener of a button goal on its button in the fragment
 */
class ButtonFragmentGoalMapper(private val hub: ReachGoalsHub, private val fragment: Fragment) :
        Function<ButtonClickGoalData, CompletableSource> {
    /**
     * Nothing runs until the Completable is subscribed. A fragment without a view and a missing
     * button both end it with the same AnalyticsException.
     */
    override fun apply(goal: ButtonClickGoalData): CompletableSource = Completable.fromAction {
        (fragment.view?.let { hub.store.findView(it, goal.buttonId) }
                ?: throw AnalyticsException("Goal button not found", "Button Id" to goal.buttonId))
                .setAccessibilityDelegate(ButtonClickHandler.ClickListener(goal, hub.buttonClickHandler))
    }
}
