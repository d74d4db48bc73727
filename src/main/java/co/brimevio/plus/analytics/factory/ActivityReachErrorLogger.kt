/*
 * Reports failures from checking activity reach goals at activity start to PushLogger under the
 * "Goal" tag, labelled with the activity's simple class name.
 */
package co.brimevio.plus.analytics.factory

import android.app.Activity
import co.brimevio.plus.analytics.AnalyticsException
import co.brimevio.plus.utils.log.PushLogger
import io.reactivex.functions.Consumer

class ActivityReachErrorLogger(private val activity: Activity) : Consumer<Throwable> {
    override fun accept(ex: Throwable) {
        val exData = arrayListOf<Pair<String, Any?>>(
            "Activity Name" to activity.javaClass.simpleName
        )

        // Only an AnalyticsException carries extra key-value arguments; they are logged after the
        // activity name.
        if (ex is AnalyticsException) {
            exData.addAll(ex.args)
        }

        PushLogger.error(
            "Goal",
            "Error handling activityReachGoals on start of a new activity",
            ex,
            *exData.toTypedArray()
        )
    }
}
