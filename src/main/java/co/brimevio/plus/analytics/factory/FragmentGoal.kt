/*
 * A fragment goal as it is checked: the fragment's view info, its fragment funnel and the view
 * goals that FragmentGoalCheckMapper reads and reports.
 */
package co.brimevio.plus.analytics.factory

import co.brimevio.plus.analytics.GoalViewInfo
import co.brimevio.plus.analytics.goal.GoalType

class FragmentGoal(
        goalType: GoalType,
        goalId: String,
        goalLabel: String,
        val info: GoalViewInfo,
        val fragmentFunnel: List<String>,
        val viewGoals: List<ViewGoalData>
) : GoalTarget(goalType, goalId, goalLabel)
