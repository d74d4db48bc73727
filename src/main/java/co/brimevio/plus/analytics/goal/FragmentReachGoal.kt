package co.brimevio.plus.analytics.goal

import co.brimevio.plus.analytics.factory.GoalConfiguration

/**
 * Reached when the user goes through the fragments of [fragmentFunnel] to the given fragment
 */
class FragmentReachGoal(
        goalId: String,
        goalName: String,
        val goalMessageFragmentInfo: GoalMessageFragmentInfo,
        val fragmentFunnel: List<String>
) : GoalConfiguration(GoalType.FRAGMENT_REACH, goalId, goalName)
