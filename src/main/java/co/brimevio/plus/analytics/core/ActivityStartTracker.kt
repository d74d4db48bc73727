/*
 * Turns each emitted Activity into an immediate subscription that records its start in the session
 * flow. The record uses the activity's simple class name and the notification message id read from
 * its launching intent.
 */
package co.brimevio.plus.analytics.core

import android.app.Activity
import io.reactivex.Completable
import io.reactivex.functions.Function

/**
 * Updates [SessionFlow] according to the latest activity start.
 */
internal class ActivityStartTracker(
        val sessionFlow: SessionFlow
) : Function<Any, Any> {
    override fun apply(data: Any): Any {
        val activity = data as Activity
        val activityName = activity.javaClass.simpleName
        // Null when the intent has no such extra.
        val messageId = activity.intent.getStringExtra("brimevio_notif_message_id")
        // The recorder runs when subscribe is called. Failures are logged and then completed, and
        // the Disposable is returned.
        return Completable.fromCallable(ActivityStartRecorder(sessionFlow, activityName, messageId))
                .doOnComplete(ActivityStartLogger(this))
                .doOnError(ActivityStartErrorHandler(this))
                .onErrorComplete()
                .subscribe()
    }
}
