/*
 * Parses the fragment description that goals carry. Also holds a helper for JSON string lists: a
 * missing or null list gives an empty one, and any non-string element makes the cast throw.
 */
package co.brimevio.plus.analytics.goal

/**
 * A fragment as a goal names it: its class name, the id of its container and, per version code of
 * the app, the name its class has in that build
 */
data class GoalMessageFragmentInfo(
        val actualName: String,
        val containerId: String,
        val fragmentIds: Map<Long, String>
) {
    /**
     * fragment_ids keys arrive as JSON strings and are parsed with toLong, so "42" becomes 42 and
     * a non-numeric key throws. A missing map gives no ids.
     */
    companion object {
        /**
         * Reads the fragment from its JSON object; the keys of its fragment_ids are version codes
         */
        fun fromJson(json: Map<*, *>) = GoalMessageFragmentInfo(json["actual_name"] as String,
                json["container_id"] as String,
                (json["fragment_ids"] as Map<*, *>? ?: emptyMap<Any, Any>()).entries
                        .associate { (it.key as String).toLong() to it.value as String })
    }
}

/**
 * A JSON list of strings; none when it is absent
 */
internal fun Any?.toStrings() = (this as List<*>? ?: emptyList<Any>()).map { it as String }
