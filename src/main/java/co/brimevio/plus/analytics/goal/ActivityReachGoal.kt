package co.brimevio.plus.analytics.goal

import co.brimevio.plus.analytics.factory.GoalConfiguration

/**
 * Reached when the user goes through the activities of [activityFunnel]
 */
class ActivityReachGoal(goalId: String, goalName: String, val activityFunnel: List<String>) :
        GoalConfiguration(GoalType.ACTIVITY_REACH, goalId, goalName)
