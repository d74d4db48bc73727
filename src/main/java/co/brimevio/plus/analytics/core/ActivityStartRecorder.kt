/*
 * Wraps SessionFlow.onActivityStart in a Callable, so the start is recorded only when the caller
 * invokes it.
 */
package co.brimevio.plus.analytics.core

import java.util.concurrent.Callable

internal class ActivityStartRecorder(
        val sessionFlow: SessionFlow,
        val activityName: String,
        val messageId: String?
) : Callable<Unit> {
    override fun call() = sessionFlow.onActivityStart(activityName, messageId)
}
