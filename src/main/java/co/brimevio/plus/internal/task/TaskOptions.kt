/*
 * Subclasses return a runnable each time TaskManager fires a scheduled entry.
 */
package co.brimevio.plus.internal.task

/**
 * Names a one-off task and makes it; [TaskManager] keeps at most one pending task per options
 */
abstract class TaskOptions {
    abstract fun createTask(): Runnable
}
