/*
 * Maps an emitted Activity to a subscription that updates that activity's duration in the session
 * flow and logs the outcome.
 */
package co.brimevio.plus.analytics.core

import android.app.Activity
import io.reactivex.functions.Function

internal class ActivityDurationUpdater(val flow: SessionFlow) : Function<Any, Any> {
    override fun apply(data: Any): Any {
        // The cast throws ClassCastException if data is not an Activity.
        val activity = data as Activity
        val activityName = activity.javaClass.simpleName
        // Errors are logged, then turned into completion by onErrorComplete. The Disposable from
        // subscribe is returned.
        return flow.updateActivityDuration(activityName)
                .doOnComplete(ActivityDurationLogger(this))
                .doOnError(ActivityDurationErrorHandler(this))
                .onErrorComplete()
                .subscribe()
    }
}
