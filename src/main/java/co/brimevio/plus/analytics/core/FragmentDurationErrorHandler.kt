/*
 * Logs a failed fragment duration update at error level, with the session id from the updater's
 * flow, the fragment's name and, for an AnalyticsException, that exception's own arguments.
 */
package co.brimevio.plus.analytics.core

import co.brimevio.plus.analytics.AnalyticsException
import co.brimevio.plus.analytics.FragmentScreen
import co.brimevio.plus.utils.log.PushLogger
import io.reactivex.functions.Consumer

internal class FragmentDurationErrorHandler(
        val fragmentFlow: FragmentDurationUpdater,
        val fragment: FragmentScreen
) : Consumer<Throwable> {

    override fun accept(error: Throwable) {
        // For any other throwable this is null, so only the session id and fragment name are
        // logged.
        val exception = error as? AnalyticsException
        PushLogger.error(tag = "Session",
                text = "Error trying to update fragment duration in sessionFlow",
                e = error,
                args = *arrayOf("Session Id" to fragmentFlow.flow.session.id,
                        "Fragment" to fragment.fragmentName,
                        *exception?.args.orEmpty()))
    }
}
