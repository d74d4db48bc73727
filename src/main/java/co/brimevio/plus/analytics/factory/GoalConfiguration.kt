package co.brimevio.plus.analytics.factory

import co.brimevio.plus.analytics.goal.GoalType

/**
 * A goal as it is defined; [goalName] is the name of the activity the goal is on
 */
abstract class GoalConfiguration(val goalType: GoalType, val goalId: String, val goalName: String)
