package co.brimevio.plus.analytics.factory

import co.brimevio.plus.analytics.goal.GoalType

/**
 * A goal as it is checked: [goalId] is the id of the goal, [goalLabel] the name of its activity
 */
abstract class GoalTarget(val goalType: GoalType, val goalId: String, val goalLabel: String)
