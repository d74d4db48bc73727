/*
 * Adds or replaces a goal configuration in the goal store. If a defined goal already has the same
 * goalId, the first such goal is removed, along with its data-set entries and the view-goal
 * entries whose parentGoalId points at it. The new configuration is then appended.
 */
package co.brimevio.plus.analytics.factory

import io.reactivex.functions.Consumer

internal class GoalAddTask(private val goalsData: GoalStore) : Consumer<GoalConfiguration> {
    override fun accept(goal: GoalConfiguration) {
        goalsData.definedGoals
                .filter { goal.goalId == it.goalId }
                .also { matches ->
                    if (matches.isNotEmpty()) {
                        goalsData.definedGoals.remove(matches[0])
                        // filterKeys builds a separate map, so removing from the live map while
                        // iterating that copy avoids concurrent modification.
                        goalsData.definedGoalsDataSet
                                .filterKeys { it.goalId == matches[0].goalId }
                                .also {
                                    it.keys.forEach { key -> goalsData.definedGoalsDataSet.remove(key) }
                                }

                        goalsData.definedViewGoalsDataSet
                                .filterKeys { it.parentGoalId == matches[0].goalId }
                                .also {
                                    it.forEach { (identifier, _) ->
                                        goalsData.definedViewGoalsDataSet.remove(identifier)
                                    }
                                }
                    }
                }
        goalsData.definedGoals.add(goal)
    }
}
