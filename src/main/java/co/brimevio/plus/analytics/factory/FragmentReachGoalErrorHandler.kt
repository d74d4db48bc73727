/*
 * Logs failures from checking fragment goals when a new fragment starts, with the screen's
 * fragment name, fragment id and activity name as extra info.
 */
package co.brimevio.plus.analytics.factory

import co.brimevio.plus.analytics.AnalyticsException
import co.brimevio.plus.analytics.FragmentScreen
import co.brimevio.plus.utils.log.PushLogger
import io.reactivex.functions.Consumer

internal class FragmentReachGoalErrorHandler(private val analytics: FragmentScreen) : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        val extraInfoList = mutableListOf<Pair<String, Any?>>().apply {
            add("Fragment Name" to analytics.fragmentName)
            add("Fragment Id"   to analytics.fragmentId)
            add("Activity Name" to analytics.activityName)
        }

        // An AnalyticsException also appends its own argument pairs; other throwables add none.
        extraInfoList.addAll((t as? AnalyticsException)?.args ?: emptyArray())
        PushLogger.error("Goal", "Error handling fragmentReachGoals on start of a new fragment", t, *extraInfoList.toTypedArray())
    }
}
