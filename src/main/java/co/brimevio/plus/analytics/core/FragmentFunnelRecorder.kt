/*
 * Wraps SessionFlow.onFragmentReached in a Callable, so the funnel step is recorded only when the
 * caller invokes it.
 */
package co.brimevio.plus.analytics.core

import co.brimevio.plus.analytics.FragmentScreen
import java.util.concurrent.Callable

internal class FragmentFunnelRecorder(
        val flow: SessionFlow,
        val fragment: FragmentScreen
) : Callable<Unit> {
    override fun call() = flow.onFragmentReached(fragment)
}
