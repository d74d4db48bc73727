/*
 * Ends the session when run, after getting its dependencies from the session component.
 */
package co.brimevio.plus.analytics.tasks

import co.brimevio.plus.BrimevioLifecycle
import co.brimevio.plus.analytics.core.SessionFlow
import co.brimevio.plus.analytics.di.SessionComponent
import co.brimevio.plus.internal.ServiceLocator
import co.brimevio.plus.internal.task.TaskOptions

/**
 * Runs when the app has stayed closed past the session end threshold, and ends the session
 */
class SessionEndDetectorTask : Runnable {
    lateinit var sessionFlowManager: SessionFlow
    lateinit var brimevioLifecycle: BrimevioLifecycle

    override fun run() {
        // If no SessionComponent is available, the task returns before touching its lateinit
        // fields, so no session is ended.
        ServiceLocator.getComponent(SessionComponent::class.java)?.injectSessionEndDetector(this) ?: return
        sessionFlowManager.endSession()
    }

    object Options : TaskOptions() {
        /**
         * Builds a fresh task on each call.
         */
        override fun createTask() = SessionEndDetectorTask()
    }
}
