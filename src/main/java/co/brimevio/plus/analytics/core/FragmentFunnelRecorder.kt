package co.brimevio.plus.analytics.core

import co.brimevio.plus.analytics.AnalyticsManager
import java.util.concurrent.Callable

internal class FragmentFunnelRecorder(
        val flow: SessionFlow,
        val fragment: AnalyticsManager
) : Callable<Unit> {
    override fun call() = flow.onFragmentReached(fragment)
}
