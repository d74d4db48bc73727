/*
 * Logs an error from fragment goal setup through PushLogger under the Goal tag, with the fragment
 * name, fragment id and activity name as extras.
 */
package co.brimevio.plus.analytics.factory

import co.brimevio.plus.analytics.AnalyticsException
import co.brimevio.plus.analytics.FragmentScreen
import co.brimevio.plus.utils.log.PushLogger
import io.reactivex.functions.Consumer

class FragmentGoalErrorLogger(private val fragmentInfo: FragmentScreen) : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        val extras = arrayListOf<Pair<String, Any?>>(
                "Fragment Name" to fragmentInfo.fragmentName,
                "Fragment Id" to fragmentInfo.fragmentId,
                "Activity Name" to fragmentInfo.activityName)
        // Args of an AnalyticsException follow the three fragment pairs; any other error logs only
        // those three.
        extras.addAll((error as? AnalyticsException)?.args ?: emptyArray())

        PushLogger.error("Goal",
                "Error updating fragment viewGoals and goal buttons on start of a fragment",
                error, *extras.toTypedArray())
    }
}
