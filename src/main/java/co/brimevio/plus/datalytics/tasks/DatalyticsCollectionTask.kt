/*
 * Defines a runnable task and the options object a TaskManager uses to make it. Running the task
 * does one thing: it looks up the DatalyticsInjector in ServiceLocator and lets it fill the two
 * lateinit fields.
 */
package co.brimevio.plus.datalytics.tasks

import co.brimevio.plus.datalytics.DatalyticsManager
import co.brimevio.plus.datalytics.component.DatalyticsInjector
import co.brimevio.plus.internal.InternalServices
import co.brimevio.plus.internal.ServiceLocator
import co.brimevio.plus.internal.task.TaskOptions

class DatalyticsCollectionTask : Runnable {
    lateinit var internalServices: InternalServices
    lateinit var datalyticsManager: DatalyticsManager

    override fun run() {
        // If no injector is registered, the ?. skips inject, the fields stay unset and run returns
        // without any error.
        ServiceLocator.getComponent(DatalyticsInjector::class.java)?.inject(this)
    }

    /**
     * Being a Kotlin object, Options is a single instance, so TaskManager keeps at most one
     * pending collection task.
     */
    object Options : TaskOptions() {
        override fun createTask() = DatalyticsCollectionTask()
    }
}
