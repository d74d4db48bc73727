package co.brimevio.plus.utils.log

import android.util.Log

internal class LogcatLogHandler(
        private val logTag: String,
        private val level: LogLevel?,
        private val includeLogData: Boolean,
        private val useFullTags: Boolean
) : LogHandler() {
    override val id = "LOGCAT"

    override fun onLog(logItem: Plogger.LogItem?) {
        // A null level turns this handler off for every item.
        if (logItem == null || level == null) return
        // Drops the item when the configured level comes later in LogLevel order than o(), or m()
        // if o() is null.
        if (level.compareTo(logItem.o() ?: logItem.m()) > 0) return

        // Full tags append the l() entries joined by " , ", then are cut to 23 characters.
        var tag = if (!useFullTags) logTag else logTag + " " + logItem.l().joinToString(" , ")
        // Logcat tags are limited to 23 characters
        if (tag.length > 23) tag = tag.substring(0, 23)
        (if (includeLogData) logItem.k() + "  ${logItem.p()}" else logItem.k()).also {
            when {
                logItem.n() == null -> when (logItem.o() ?: logItem.m()) {
                    LogLevel.ERROR -> Log.e(tag, it)
                    LogLevel.WARN  -> Log.w(tag, it)
                    LogLevel.INFO  -> Log.i(tag, it)
                    LogLevel.DEBUG -> Log.d(tag, it)
                    LogLevel.TRACE -> Log.v(tag, it)
                    LogLevel.WTF   -> Log.wtf(tag, it)
                }
                else -> when (logItem.o() ?: logItem.m()) {
                    LogLevel.ERROR -> Log.e(tag, it, logItem.n())
                    LogLevel.WARN  -> Log.w(tag, it, logItem.n())
                    LogLevel.INFO  -> Log.i(tag, it, logItem.n())
                    LogLevel.DEBUG -> Log.d(tag, it, logItem.n())
                    LogLevel.TRACE -> Log.v(tag, it, logItem.n())
                    // A null message falls back to the throwable-only Log.wtf overload.
                    LogLevel.WTF   -> if (it == null) Log.wtf(tag, logItem.n()) else Log.wtf(tag, it, logItem.n())
                }
            }
        }
    }
}
