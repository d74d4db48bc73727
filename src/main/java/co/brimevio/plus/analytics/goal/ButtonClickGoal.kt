package co.brimevio.plus.analytics.goal

import co.brimevio.plus.analytics.factory.GoalConfiguration

/**
 * Reached when the user clicks a button, in a fragment when [goalMessageFragmentInfo] is given
 */
class ButtonClickGoal(
        goalId: String,
        goalName: String,
        val goalMessageFragmentInfo: GoalMessageFragmentInfo?,
        val buttonId: String
) : GoalConfiguration(GoalType.BUTTON_CLICK, goalId, goalName)
