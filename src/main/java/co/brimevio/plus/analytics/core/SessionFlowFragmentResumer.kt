/*
 * Takes a pair whose second element is a resumed fragment, subscribes to the flow's resume update
 * and logs its outcome.
 */
package co.brimevio.plus.analytics.core

import co.brimevio.plus.analytics.FragmentScreen
import io.reactivex.functions.Function

/**
 * Updates [SessionFlow] on fragment resume.
 */
internal class SessionFlowFragmentResumer(val flow: SessionFlow) : Function<Any, Any> {
    override fun apply(data: Any): Any {
        @Suppress("UNCHECKED_CAST")
        val fragmentPair = data as Pair<Any, FragmentScreen>
        val fragment = fragmentPair.second
        // onErrorComplete keeps failures from reaching the subscriber, and the Disposable is
        // returned.
        return flow.onFragmentResume(fragment)
                .doOnComplete(SessionFlowUpdateLogger(this, fragment))
                .doOnError(SessionFlowErrorHandler(this, fragment))
                .onErrorComplete()
                .subscribe()
    }
}
