/*
 * Downstream message listing goal ids to remove. AnalyticsSender listens for it under TYPE and
 * passes the ids to GoalRemovalTask.
 */
package co.brimevio.plus.analytics.messages.downstream

import co.brimevio.plus.analytics.goal.toStrings
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter

/**
 * Tells the SDK to drop the goals of the given ids
 */
class GoalRemovalMessage(val goalIds: Set<String>) {
    class Adapter : JsonAdapter<GoalRemovalMessage>() {
        /**
         * A missing goal_ids gives an empty set, and repeated ids collapse into one.
         */
        override fun fromJson(reader: JsonReader) =
                GoalRemovalMessage((reader.readJsonValue() as Map<*, *>)["goal_ids"].toStrings().toSet())

        override fun toJson(writer: JsonWriter, value: GoalRemovalMessage?) = throw UnsupportedOperationException()
    }

    companion object {
        const val TYPE = 11
    }
}
