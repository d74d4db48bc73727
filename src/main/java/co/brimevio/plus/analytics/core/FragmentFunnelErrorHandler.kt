/*
 * Logs at error level a failure to record a resumed fragment in the funnel, with the session id,
 * the fragment's name and, when the error is an AnalyticsException, its arguments.
 */
package co.brimevio.plus.analytics.core

import co.brimevio.plus.analytics.AnalyticsException
import co.brimevio.plus.analytics.FragmentScreen
import co.brimevio.plus.utils.log.PushLogger
import io.reactivex.functions.Consumer

internal class FragmentFunnelErrorHandler(
        val funnel: FragmentFunnelUpdater,
        val fragment: FragmentScreen
) : Consumer<Throwable> {

    override fun accept(error: Throwable) {
        // A non-analytics error yields null here, and orEmpty then spreads nothing into the
        // arguments.
        val exception = error as? AnalyticsException
        PushLogger.error(tag = "Session",
                text = "Error trying to update funnel on new fragment resume",
                e = error,
                args = *arrayOf("Session Id" to funnel.flow.session.id,
                        "Fragment" to fragment.fragmentName,
                        *exception?.args.orEmpty()))
    }
}
