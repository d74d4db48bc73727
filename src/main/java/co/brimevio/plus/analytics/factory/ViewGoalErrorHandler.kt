/*
 * Logs an error raised while updating a fragment's view goals on pause, attaching the fragment
 * name, fragment id and activity name.
 */
package co.brimevio.plus.analytics.factory

import co.brimevio.plus.analytics.AnalyticsException
import co.brimevio.plus.analytics.FragmentScreen
import co.brimevio.plus.utils.log.PushLogger
import io.reactivex.functions.Consumer

internal class ViewGoalErrorHandler(private val analytics: FragmentScreen) : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        val extraInfoList = mutableListOf<Pair<String, Any?>>().apply {
            add("Fragment Name" to analytics.fragmentName)
            add("Fragment Id"   to analytics.fragmentId)
            add("Activity Name" to analytics.activityName)
        }

        // An AnalyticsException adds its argument pairs after those three; other throwables add
        // none.
        extraInfoList.addAll((t as? AnalyticsException)?.args ?: emptyArray())
        PushLogger.error("Goal", "Error updating fragment viewGoals on fragment pause", t, *extraInfoList.toTypedArray())
    }
}
