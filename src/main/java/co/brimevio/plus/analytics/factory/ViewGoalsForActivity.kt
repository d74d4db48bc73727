package co.brimevio.plus.analytics.factory

import android.app.Activity
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.functions.Function

/**
 * Returns a [Completable] waiting on all ViewGoals for this Activity
 */
class ViewGoalsForActivity(private val store: ReachGoalsHub) : Function<Any, Any> {
    override fun apply(activity: Any): Completable {
        activity as Activity
        // Only view goals passing ActivityViewGoalFilter for this activity's simple name are mapped; errors
        // are logged, then swallowed so it completes.
        return Observable.fromIterable(store
                .store
                .definedViewGoalsDataSet.keys)
                .filter(ActivityViewGoalFilter(activity.javaClass.simpleName))
                .flatMapCompletable(ActivityViewGoalMapper(
                        store, activity))
                .doOnError(ActivityPauseErrorHandler(activity))
                .onErrorComplete()
    }
}
