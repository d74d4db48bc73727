/*
 * Logs errors from updating view goals on an activity pause, under the Goal tag. It names the
 * activity first and then adds any AnalyticsException args; other throwables carry only the
 * activity name.
 */
package co.brimevio.plus.analytics.factory

import android.app.Activity
import co.brimevio.plus.analytics.AnalyticsException
import co.brimevio.plus.utils.log.PushLogger
import io.reactivex.functions.Consumer

class ActivityPauseErrorHandler(private val activity: Activity) : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        val extras = arrayListOf<Pair<String, Any?>>("Activity Name" to activity.javaClass.simpleName)
        extras.addAll((error as? AnalyticsException)?.args ?: emptyArray())
        PushLogger.error("Goal", "Error updating activity viewGoals on activity pause",
                error, *extras.toTypedArray())
    }
}
