/*
 * A GoalTarget that adds an ordered activity funnel and the view goals attached to it.
 */
package co.brimevio.plus.analytics.factory

import co.brimevio.plus.analytics.goal.GoalType

class ActivityGoal(
        goalType: GoalType,
        goalId: String,
        goalLabel: String,
        val activityFunnel: List<String>,
        val viewGoals: List<ViewGoalData>
) : GoalTarget(goalType, goalId, goalLabel)
