package co.brimevio.plus.analytics.core

import co.brimevio.plus.analytics.tasks.SessionEndDetectorTask
import co.brimevio.plus.utils.hours
import co.brimevio.plus.utils.millis
import io.reactivex.functions.Consumer

internal class SessionEndDetectorScheduler(val flow: SessionFlow) : Consumer<Boolean> {

    /**
     * The emitted value is ignored; every emission reschedules the task. Example: a stored
     * threshold of 1800000 ms delays it 30 minutes; -1 or absent gives 8 hours.
     */
    override fun accept(value: Boolean) {
        flow.taskManager.scheduleTask(
                SessionEndDetectorTask.Options,
                initialDelay = flow.internalServices
                        .getLong("session_end_threshold", -1L)
                        // A negative threshold means none is configured
                        .takeIf { it >= 0 }
                        ?.let { millis(it) }
                        ?: hours(END_DETECTION_TASK_GAP_HOURS)
        )
    }

    companion object {
        /**
         * Default delay, in hours, used when no session end threshold is configured
         */
        const val END_DETECTION_TASK_GAP_HOURS: Long = 8
    }
}
