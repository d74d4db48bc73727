/*
 * Upstream report of one reached goal. It is stamped with a fresh random UUID and the current time
 * when constructed, and serialized by hand into a fixed set of keys.
 */
package co.brimevio.plus.analytics.messages.upstream

import co.brimevio.plus.analytics.goal.GoalType
import co.brimevio.plus.messaging.UpstreamMessage
import co.brimevio.plus.utils.millis
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.util.UUID

/**
 * Tells the server a goal has been reached in the session; [goalName] is the name of the goal's
 * activity. The funnels are copied as they are when the goal is reached.
 */
class GoalReachedMessage(
        val sessionId: String,
        val goalType: GoalType,
        val goalName: String,
        val attributes: Map<String, String?>,
        val tags: List<String>,
        activityFunnel: List<String>,
        fragmentFunnel: List<String>
) : UpstreamMessage(MESSAGE_TYPE, UUID.randomUUID().toString(), millis(System.currentTimeMillis())) {
    /**
     * The copies keep the message apart from GoalRegistry's live lists, which may change after it
     * is queued.
     */
    val activityFunnel = activityFunnel.toList()
    val fragmentFunnel = fragmentFunnel.toList()

    override fun toJson(moshi: Moshi, writer: JsonWriter) {
        // One adapter for Any writes the map and the lists as plain JSON.
        val values = moshi.adapter(Any::class.java)
        writer.beginObject()
        writer.name("session_id").value(sessionId)
        // Written lowercased, so FRAGMENT_REACH becomes fragment_reach.
        writer.name("goal_type").value(goalType.name.lowercase())
        writer.name("goal_name").value(goalName)
        writer.name("attributes")
        values.toJson(writer, attributes)
        writer.name("tags")
        values.toJson(writer, tags)
        writer.name("activity_funnel")
        values.toJson(writer, activityFunnel)
        writer.name("fragment_funnel")
        values.toJson(writer, fragmentFunnel)
        writer.endObject()
    }

    companion object {
        /**
         * Passed to UpstreamMessage as this message's type.
         */
        const val MESSAGE_TYPE = 1
    }
}
