package co.brimevio.plus.utils.log

import android.util.Log

internal class LogcatLogHandler(
        private val logTag: String,
        private val level: LogLevel?,
        private val includeLogData: Boolean,
        private val useFullTags: Boolean
) : LogHandler() {
    override val id = "LOGCAT"

    override fun onLog(logItem: LogItem?) {
        // A null level turns this handler off for every item.
        if (logItem == null || level == null) return
        // Drops the item when the configured level comes later in LogLevel order than logcatLevel, or
        // level if logcatLevel is null.
        if (level.compareTo(logItem.logcatLevel ?: logItem.level) > 0) return

        // Full tags append the tags joined by " , ", then are cut to 23 characters.
        var tag = if (!useFullTags) logTag else logTag + " " + logItem.tags.joinToString(" , ")
        // Logcat tags are limited to 23 characters
        if (tag.length > 23) tag = tag.substring(0, 23)
        (if (includeLogData) logItem.message + "  ${logItem.data}" else logItem.message).also {
            when {
                logItem.throwable == null -> when (logItem.logcatLevel ?: logItem.level) {
                    LogLevel.ERROR -> Log.e(tag, it)
                    LogLevel.WARN  -> Log.w(tag, it)
                    LogLevel.INFO  -> Log.i(tag, it)
                    LogLevel.DEBUG -> Log.d(tag, it)
                    LogLevel.TRACE -> Log.v(tag, it)
                    LogLevel.WTF   -> Log.wtf(tag, it)
                }
                else -> when (logItem.logcatLevel ?: logItem.level) {
                    LogLevel.ERROR -> Log.e(tag, it, logItem.throwable)
                    LogLevel.WARN  -> Log.w(tag, it, logItem.throwable)
                    LogLevel.INFO  -> Log.i(tag, it, logItem.throwable)
                    LogLevel.DEBUG -> Log.d(tag, it, logItem.throwable)
                    LogLevel.TRACE -> Log.v(tag, it, logItem.throwable)
                    // A null message falls back to the throwable-only Log.wtf overload.
                    LogLevel.WTF   -> if (it == null) Log.wtf(tag, logItem.throwable) else Log.wtf(tag, it, logItem.throwable)
                }
            }
        }
    }
}
