package co.brimevio.plus.analytics.core

import co.brimevio.plus.analytics.FragmentScreen
import io.reactivex.functions.Function

internal class FragmentDurationUpdater(val flow: SessionFlow) : Function<Any, Any> {
    override fun apply(data: Any): Any {
        // Expects a Pair whose second element is the fragment's FragmentScreen; the first
        // element is unused and unchecked.
        @Suppress("UNCHECKED_CAST")
        val fragmentPair = data as Pair<Any, FragmentScreen>
        val fragment = fragmentPair.second
        return flow.updateFragmentDuration(fragment)
                .doOnComplete(FragmentDurationLogger(this, fragment))
                .doOnError(FragmentDurationErrorHandler(this, fragment))
                .onErrorComplete()
                .subscribe()
    }
}
