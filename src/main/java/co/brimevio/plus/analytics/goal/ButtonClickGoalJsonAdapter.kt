/*
 * Moshi adapter that works in one direction only: it reads a button-click goal.
 */
package co.brimevio.plus.analytics.goal

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * Reads a button click goal from its JSON object; goals come from the server and are never written
 */
class ButtonClickGoalJsonAdapter(val moshi: Moshi) : JsonAdapter<ButtonClickGoal>() {
    override fun fromJson(reader: JsonReader): ButtonClickGoal {
        val json = reader.readJsonValue() as Map<*, *>
        // goal_id, goal_name and button_id must be strings, or the cast throws. fragment may be
        // absent or null, which gives a goal with no fragment info.
        return ButtonClickGoal(json["goal_id"] as String, json["goal_name"] as String,
                (json["fragment"] as Map<*, *>?)?.let { GoalMessageFragmentInfo.fromJson(it) }, json["button_id"] as String)
    }

    override fun toJson(writer: JsonWriter, value: ButtonClickGoal?) = throw UnsupportedOperationException()
}
