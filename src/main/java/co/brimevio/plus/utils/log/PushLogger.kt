/*
 * Routes log items to handlers kept by id. Every shortcut builds a LogItem from a level, tags,
 * text, an optional error and key-value pairs, then delivers it to all handlers.
 */
package co.brimevio.plus.utils.log

import java.util.concurrent.ConcurrentHashMap

/**
 * The SDK's logger: hands every item to the registered [LogHandler]s
 */
object PushLogger {
    /**
     * Concurrent, so handlers can be added while another thread logs; that log may or may not
     * reach the new handler.
     */
    private val handlers = ConcurrentHashMap<String, LogHandler>()

    /**
     * A handler replaces the one registered earlier with the same id
     */
    fun addHandler(handler: LogHandler) {
        handlers[handler.id] = handler
    }

    fun newLogItem() = LogItem.Builder()

    /**
     * Handlers run synchronously on the caller's thread in map order. With none registered the
     * item is dropped, and an exception from one handler skips the rest.
     */
    fun log(item: LogItem) = handlers.values.forEach { it.onLog(item) }

    fun trace(tag: String, text: String, vararg args: Pair<String, Any?>) =
            log(LogLevel.TRACE, listOf(tag), text, null, args)

    fun debug(tag: String, text: String, vararg args: Pair<String, Any?>) =
            log(LogLevel.DEBUG, listOf(tag), text, null, args)

    fun debug(tag: String, tag2: String, text: String, vararg args: Pair<String, Any?>) =
            log(LogLevel.DEBUG, listOf(tag, tag2), text, null, args)

    fun info(tag: String, text: String, vararg args: Pair<String, Any?>) =
            log(LogLevel.INFO, listOf(tag), text, null, args)

    fun info(tag: String, tag2: String, text: String, vararg args: Pair<String, Any?>) =
            log(LogLevel.INFO, listOf(tag, tag2), text, null, args)

    /**
     * e comes before the vararg, so callers passing data positionally must give e first, as
     * UpstreamSender does by passing null.
     */
    fun warn(tag: String, text: String, e: Throwable? = null, vararg args: Pair<String, Any?>) =
            log(LogLevel.WARN, listOf(tag), text, e, args)

    fun warn(tag: String, tag2: String, text: String, vararg args: Pair<String, Any?>) =
            log(LogLevel.WARN, listOf(tag, tag2), text, null, args)

    fun error(tag: String, text: String, e: Throwable?, vararg args: Pair<String, Any?>) =
            log(LogLevel.ERROR, listOf(tag), text, e, args)

    private fun log(level: LogLevel, tags: List<String>, text: String, e: Throwable?,
                    args: Array<out Pair<String, Any?>>) {
        val builder = newLogItem().withMessage(text).withTag(*tags.toTypedArray()).withLevel(level).withError(e)
        // Pairs become data entries in order, so "Id" to 7 followed by "Id" to 8 leaves the item
        // with 8.
        args.forEach { (key, value) -> builder.withData(key, value) }
        builder.log()
    }
}
