/*
 * Logs a button-goal setup error through PushLogger under the Session tag, with the activity's
 * simple class name attached.
 */
package co.brimevio.plus.analytics.factory

import android.app.Activity
import co.brimevio.plus.analytics.AnalyticsException
import co.brimevio.plus.utils.log.PushLogger
import io.reactivex.functions.Consumer

class ButtonClickErrorLogger(private val activity: Activity) : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        val extras = arrayListOf<Pair<String, Any?>>("Activity Name" to activity.javaClass.simpleName)
        // AnalyticsException args follow the activity name; any other throwable adds nothing, so
        // extras then holds just one pair.
        extras.addAll((error as? AnalyticsException)?.args ?: emptyArray())
        PushLogger.error("Session",
                "Error trying to set clickListeners on goalButtons on activity resume",
                error, *extras.toTypedArray())
    }
}
