/*
 * Logs at error level a failure of the session flow's fragment-resume update, with the session id,
 * the fragment's name and, when the error is an AnalyticsException, its arguments appended.
 */
package co.brimevio.plus.analytics.core

import co.brimevio.plus.analytics.AnalyticsException
import co.brimevio.plus.analytics.FragmentScreen
import co.brimevio.plus.utils.log.PushLogger
import io.reactivex.functions.Consumer

internal class SessionFlowErrorHandler(
        val resumer: SessionFlowFragmentResumer,
        val fragment: FragmentScreen
) : Consumer<Throwable> {

    override fun accept(error: Throwable) {
        // Null for other error types, which leaves only the two fixed arguments.
        val exception = error as? AnalyticsException
        PushLogger.error(tag = "Session",
                text = "Error trying to update session flow on fragment resume",
                e = error,
                args = *arrayOf("Session Id" to resumer.flow.session.id,
                        "Fragment" to fragment.fragmentName,
                        *exception?.args.orEmpty()))
    }
}
