/*
 * Schedules one-off tasks on the main looper after a delay, keyed by their TaskOptions.
 * scheduleTask first cancels any pending run for the same options and then posts a new one. Each
 * run removes its own entry before it creates and runs the task, so pending holds only callbacks
 * that have not started yet.
 */
package co.brimevio.plus.internal.task

import android.content.Context
import android.os.Handler
import android.os.Looper
import co.brimevio.plus.internal.InternalServices
import co.brimevio.plus.utils.ConfigStore
import co.brimevio.plus.utils.Time
import java.util.concurrent.ConcurrentHashMap

/**
 * Runs one-off tasks on the main thread after a delay
 */
class TaskManager(val context: Context, val internalServices: InternalServices, val configStore: ConfigStore) {
    private val handler = Handler(Looper.getMainLooper())
    private val pending = ConcurrentHashMap<TaskOptions, Runnable>()

    /**
     * A task still pending for the same options is replaced, so the delay starts again
     */
    fun scheduleTask(options: TaskOptions, initialDelay: Time) {
        cancelTask(options)
        val run = Runnable {
            // Removed first, so that a task which schedules itself again from run gets a fresh
            // entry instead of having it deleted afterwards.
            pending.remove(options)
            options.createTask().run()
        }
        pending[options] = run
        handler.postDelayed(run, initialDelay.toMillis())
    }

    fun cancelTask(options: TaskOptions) {
        // Options that have nothing pending are ignored.
        pending.remove(options)?.let { handler.removeCallbacks(it) }
    }
}
