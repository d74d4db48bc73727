/*
 * Wraps the funnel recorder for one fragment in a Completable, logs success or failure, swallows
 * the error and subscribes at once.
 */
package co.brimevio.plus.analytics.core

import co.brimevio.plus.analytics.FragmentScreen
import io.reactivex.Completable
import io.reactivex.functions.Function

/**
 * Records a resumed fragment in the session funnel.
 */
internal class FragmentFunnelUpdater(val flow: SessionFlow) : Function<Any, Any> {
    override fun apply(data: Any): Any {
        @Suppress("UNCHECKED_CAST")
        val fragmentPair = data as Pair<Any, FragmentScreen>
        val fragment = fragmentPair.second
        // The value returned is the Disposable, not a recording result.
        return Completable.fromCallable(FragmentFunnelRecorder(flow, fragment))
                .doOnComplete(FragmentReachedLogger(this, fragment))
                .doOnError(FragmentFunnelErrorHandler(this, fragment))
                .onErrorComplete()
                .subscribe()
    }
}
