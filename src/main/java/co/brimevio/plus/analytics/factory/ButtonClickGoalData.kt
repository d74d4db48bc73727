package co.brimevio.plus.analytics.factory

import co.brimevio.plus.analytics.GoalViewInfo
import co.brimevio.plus.analytics.goal.GoalType

/**
 * A button goal; [viewInfo] is null when the button is not in a fragment
 */
class ButtonClickGoalData(
        goalType: GoalType,
        goalId: String,
        goalLabel: String,
        val viewInfo: GoalViewInfo?,
        val buttonId: String,
        val viewGoals: List<ViewGoalData>
) : GoalTarget(goalType, goalId, goalLabel)
