/*
 * Base for log sinks: each gives a fixed id and takes items in onLog.
 */
package co.brimevio.plus.utils.log

/**
 * Receives every item PushLogger logs; PushLogger keeps one handler per [id]
 */
abstract class LogHandler {
    abstract val id: String

    abstract fun onLog(logItem: LogItem?)
}
