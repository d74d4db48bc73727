/*
 * RxJava error consumer for activity start recording. It logs the failure under the Session tag
 * with the session id current at error time, followed by any AnalyticsException args. Any other
 * Throwable is logged with the id alone.
 */
package co.brimevio.plus.analytics.core

import co.brimevio.plus.analytics.AnalyticsException
import co.brimevio.plus.utils.log.PushLogger
import io.reactivex.functions.Consumer

internal class ActivityStartErrorHandler(
        val tracker: ActivityStartTracker
) : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        val exception = error as? AnalyticsException
        PushLogger.error(tag = "Session",
                text = "Error trying to record activity start in sessionFlow",
                e = error,
                args = *arrayOf("Session Id" to tracker.sessionFlow.session.id,
                        *exception?.args.orEmpty()))
    }
}
