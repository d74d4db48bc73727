/*
 * An immutable log entry, plus a chaining builder that snapshots its gathered fields into one.
 */
package co.brimevio.plus.utils.log

/**
 * One log entry. [logcatLevel], when set, is the level logcat shows it at instead of [level].
 */
class LogItem(
        val message: String,
        val tags: List<String>,
        val level: LogLevel,
        val throwable: Throwable?,
        val logcatLevel: LogLevel?,
        val data: Map<String, Any?>
) {
    /**
     * Starts with an empty message, no tags, INFO and no error; each with-call returns the
     * builder.
     */
    class Builder {
        private var message = ""
        private val tags = mutableListOf<String>()
        private var level = LogLevel.INFO
        private var throwable: Throwable? = null
        /**
         * Keeps insertion order; a repeated key keeps its first position and takes the last value.
         */
        private val data = linkedMapOf<String, Any?>()

        /**
         * Whatever this entry gathers, e.g. the messages one log line reports on
         */
        val items = mutableListOf<Any?>()

        fun withMessage(message: String) = apply { this.message = message }
        fun withTag(vararg tags: String) = apply { this.tags.addAll(tags) }
        fun withLevel(level: LogLevel) = apply { this.level = level }
        fun withError(throwable: Throwable?) = apply { this.throwable = throwable }
        fun withData(key: String, value: Any?) = apply { data[key] = value }

        /**
         * Copies tags and data, so later builder calls leave the built item unchanged. logcatLevel
         * is always null here, and items is not carried over.
         */
        fun build() = LogItem(message, tags.toList(), level, throwable, null, data.toMap())

        fun log() = PushLogger.log(build())
    }
}
