package co.brimevio.plus.analytics.factory

import co.brimevio.plus.analytics.goal.GoalType

/**
 * A goal as it is checked: [goalKey] is the id of the goal, [goalLabel] the name of its activity
 */
abstract class GoalTarget(val goalType: GoalType, val goalKey: String, val goalLabel: String)
