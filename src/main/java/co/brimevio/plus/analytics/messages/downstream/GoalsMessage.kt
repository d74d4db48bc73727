/*
 * Parses the downstream goals message into goal configurations and a flat list of view goals. Each
 * goal map is read once as a goal and once for its view_goals. Every view goal keeps its parent's
 * goal_id, so AnalyticsSender can attach it to that goal. Any malformed entry throws, so one bad
 * goal rejects the whole message.
 */
package co.brimevio.plus.analytics.messages.downstream

import co.brimevio.plus.analytics.GoalViewInfo
import co.brimevio.plus.analytics.factory.ButtonClickGoalAdapterFactory
import co.brimevio.plus.analytics.factory.FragmentReachGoalAdapterFactory
import co.brimevio.plus.analytics.factory.GoalConfiguration
import co.brimevio.plus.analytics.factory.GoalMessageFragmentResolver
import co.brimevio.plus.analytics.factory.ViewGoalData
import co.brimevio.plus.analytics.goal.ActivityReachGoal
import co.brimevio.plus.analytics.goal.GoalMessageFragmentInfo
import co.brimevio.plus.analytics.goal.ViewType
import co.brimevio.plus.analytics.goal.toStrings
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * Goals the server defines, with the views they watch
 */
class GoalsMessage(val goals: List<GoalConfiguration>, val viewGoals: List<ViewGoalData>) {
    /**
     * Reads each kind of goal with its own adapter; a watched view in a fragment gets the
     * fragment's name in this build of the app
     */
    class Adapter(private val moshi: Moshi, private val resolver: GoalMessageFragmentResolver) : JsonAdapter<GoalsMessage>() {
        override fun fromJson(reader: JsonReader): GoalsMessage {
            // The top-level goals list is required, and every entry in it must be an object.
            val goals = ((reader.readJsonValue() as Map<*, *>)["goals"] as List<*>).map { it as Map<*, *> }
            return GoalsMessage(goals.map(::goal), goals.flatMap { goal ->
                (goal["view_goals"] as List<*>? ?: emptyList<Any>()).map { viewGoal(goal["goal_id"] as String, it as Map<*, *>) }
            })
        }

        /**
         * activity_reach is built here. The other two known types hand the same map to their
         * adapters through fromJsonValue, and an unknown type throws JsonDataException.
         */
        private fun goal(json: Map<*, *>) = when (json["goal_type"]) {
            "activity_reach" -> ActivityReachGoal(json["goal_id"] as String, json["goal_name"] as String,
                    json["activity_funnel"].toStrings())
            "fragment_reach" -> (FragmentReachGoalAdapterFactory(moshi) as JsonAdapter<*>).fromJsonValue(json)
            "button_click" -> (ButtonClickGoalAdapterFactory(moshi) as JsonAdapter<*>).fromJsonValue(json)
            else -> throw JsonDataException("Unknown goal type ${json["goal_type"]}")
        } as GoalConfiguration

        private fun viewGoal(goalId: String, json: Map<*, *>): ViewGoalData {
            val activityName = json["activity_name"] as String
            val fragment = (json["fragment"] as Map<*, *>?)?.let { GoalMessageFragmentInfo.fromJson(it) }
            // view_type is uppercased before valueOf, so text_view maps to TEXT_VIEW and an
            // unknown name throws IllegalArgumentException. The resolver turns the fragment info
            // into the alias, which is stored with the actual name, container id and activity
            // name.
            return ViewGoalData(goalId, json["target_values"].toStrings(),
                    ViewType.valueOf((json["view_type"] as String).uppercase()), json["view_id"] as String, activityName,
                    fragment?.let { GoalViewInfo(it.actualName, resolver.getFragmentAlias(it), it.containerId, activityName) })
        }

        override fun toJson(writer: JsonWriter, value: GoalsMessage?) = throw UnsupportedOperationException()
    }

    companion object {
        /**
         * The message type that AnalyticsSender registers this adapter under.
         */
        const val TYPE = 10
    }
}
