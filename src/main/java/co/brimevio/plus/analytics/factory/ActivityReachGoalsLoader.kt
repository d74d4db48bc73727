/*
 * For a started activity, streams all defined goal keys from the store, filters them by the
 * activity's simple class name, maps them and checks each through ActivityGoalChecker.
 */
package co.brimevio.plus.analytics.factory

import android.app.Activity
import io.reactivex.Observable
import io.reactivex.functions.Function

class ActivityReachGoalsLoader(private val hub: ReachGoalsHub) : Function<Activity, Any> {

    /**
     * Errors are logged and then swallowed, so the returned Completable completes rather than
     * failing.
     */
    override fun apply(activity: Activity): Any = Observable.fromIterable(hub.store.definedGoalsDataSet.keys).filter(
        ActivityNamePredicate(activity.javaClass.simpleName)
    ).map(ActivityEventMapper).flatMapCompletable(

        ActivityGoalChecker(hub, activity)

    ).doOnError(
        ActivityReachErrorLogger(activity)
    ).onErrorComplete()
}
