/*
 * Removes the goals whose ids are in the given set, together with their data-set entries and the
 * view goals whose parentGoalId is in the set. Ids with no defined goal are skipped after a
 * warning.
 */
package co.brimevio.plus.analytics.factory

import co.brimevio.plus.utils.log.PushLogger
import java.util.concurrent.Callable

internal class GoalRemovalTask(private val goalsData: GoalStore,
                               private val goalIds: Set<String>) : Callable<Unit> {
    override fun call() {
        val goalFilter = goalsData.definedGoals.filter { goalIds.contains(it.goalId) }

        // This compares counts only: for ids {a, b} with only a defined, 1 < 2 logs the warning.
        if (goalFilter.size < goalIds.size) {
            PushLogger.warn("Analytics", "Goal", "Could not remove some analytics goals since they could not be found")
        }

        goalsData.definedGoalsDataSet
                .filterKeys { goalIds.contains(it.goalId) }
                .also {
                    it.forEach { (goal, _) ->
                        goalsData.definedGoalsDataSet.remove(goal)
                    }
                }

        goalsData.definedViewGoalsDataSet
                .filterKeys { goalIds.contains(it.parentGoalId) }
                .also {
                    it.forEach { (goal, _) ->
                        goalsData.definedViewGoalsDataSet.remove(goal)
                    }
                }

        goalFilter.forEach {
            goalsData.definedGoals.remove(it)
        }
    }

}
