/*
 * Logs a failed activity duration update as a warning, tagged "Session", with the session id of
 * the updater's flow followed by any arguments the error carries.
 */
package co.brimevio.plus.analytics.core

import co.brimevio.plus.analytics.AnalyticsException
import co.brimevio.plus.utils.log.PushLogger
import io.reactivex.functions.Consumer

internal class ActivityDurationErrorHandler(
        val activityFlow: ActivityDurationUpdater
) : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        // Null for any throwable that is not an AnalyticsException, so orEmpty then adds no extra
        // arguments.
        val exception = error as? AnalyticsException
        PushLogger.warn(tag = "Session",
                text = "Error trying to update activity duration in sessionFlow",
                e = error,
                args = *arrayOf("Session Id" to activityFlow.flow.session.id,
                        *exception?.args.orEmpty()))
    }
}
