/*
 * Builds one Completable for an activity that runs the button-goal mapping for each matching
 * defined goal key and never ends in error.
 */
package co.brimevio.plus.analytics.factory

import android.app.Activity
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.functions.Function

/**
 * Returns a [Completable] waiting on all ButtonGoals for this Activity
 */
class ButtonGoalsForActivity(private val store: ReachGoalsHub) : Function<Any, Any> {

    override fun apply(activity: Any): Completable {
        // A non-Activity argument throws ClassCastException here, before any stream is built.
        activity as Activity
        // The filter runs before GoalEventMapper, so its cast only sees this activity's button
        // goals; any error is logged, then turned into completion.
        return Observable.fromIterable(store
                .store
                .definedGoalsDataSet
                .keys)
                .filter(ActivityButtonGoalPredicate(activity.javaClass.simpleName))
                .map(GoalEventMapper)
                .flatMapCompletable(ButtonGoalMapper(store, activity))
                .doOnError(ButtonClickErrorLogger(activity))
                .onErrorComplete()
    }
}
