/*
 * SessionFlow.listen calls this on every activity start, resume and pause. A pending end check,
 * scheduled when the app closed, is dropped once the user comes back.
 */
package co.brimevio.plus.analytics.core

import android.app.Activity
import co.brimevio.plus.analytics.tasks.SessionEndDetectorTask

/**
 * Cancels [SessionEndDetectorTask] on an activity event.
 */
internal class SessionEndDetectorCanceller(val flow: SessionFlow): (Activity) -> Unit {

    override fun invoke(activity: Activity) {
        // Cancels any pending session end check; the activity itself is not used.
        flow.taskManager.cancelTask(SessionEndDetectorTask.Options)
    }
}
