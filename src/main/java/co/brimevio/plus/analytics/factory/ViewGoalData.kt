package co.brimevio.plus.analytics.factory

import co.brimevio.plus.analytics.GoalViewInfo
import co.brimevio.plus.analytics.goal.ViewType

/**
 * A view whose value a goal watches: [viewId] is its id name, [activityName] the name of its activity
 * and [viewInfo] its fragment, if any
 */
class ViewGoalData(
        val parentGoalId: String,
        val targetValues: List<String>,
        val viewType: ViewType,
        val viewId: String,
        val activityName: String,
        val viewInfo: GoalViewInfo?
) {
    /**
     * The value last read from the view
     */
    var currentValue: String? = null
}
