/*
 * Moshi adapter that only reads a fragment reach goal.
 */
package co.brimevio.plus.analytics.goal

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * Reads a fragment reach goal from its JSON object; goals come from the server and are never written
 */
class FragmentReachGoalJsonAdapter(val moshi: Moshi) : JsonAdapter<FragmentReachGoal>() {
    override fun fromJson(reader: JsonReader): FragmentReachGoal {
        val json = reader.readJsonValue() as Map<*, *>
        // Unlike button goals, fragment is required here, and a missing one makes the cast throw.
        // A missing fragment_funnel becomes an empty list, and a non-string entry throws.
        return FragmentReachGoal(json["goal_id"] as String, json["goal_name"] as String,
                GoalMessageFragmentInfo.fromJson(json["fragment"] as Map<*, *>), json["fragment_funnel"].toStrings())
    }

    override fun toJson(writer: JsonWriter, value: FragmentReachGoal?) = throw UnsupportedOperationException()
}
