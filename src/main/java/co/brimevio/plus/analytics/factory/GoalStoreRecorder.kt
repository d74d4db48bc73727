/*
 * Records each incoming goal configuration in the store's definedGoalsDataSet, keyed by a
 * goal-data object built for its type and mapped to false. Each entry gets the view goals whose
 * parentGoalId matches its goalId, filtered into a new list at that moment, so view goals added to
 * definedViewGoalsDataSet later are not attached. Fragment reach goals, and button goals that have
 * message fragment info, also resolve a fragment alias through the store's
 * messageFragmentResolver.
 */
package co.brimevio.plus.analytics.factory

import co.brimevio.plus.analytics.goal.ActivityReachGoal
import co.brimevio.plus.analytics.goal.ButtonClickGoal
import co.brimevio.plus.analytics.goal.FragmentReachGoal
import co.brimevio.plus.analytics.goal.GoalType
import co.brimevio.plus.analytics.GoalViewInfo
import io.reactivex.functions.Consumer

class GoalStoreRecorder(val store: GoalStore) : Consumer<GoalConfiguration> {
    override fun accept(it: GoalConfiguration) {
        // Each branch casts to a concrete goal class, so goalType must match the configuration's
        // actual class or a ClassCastException is thrown.
        when (it.goalType) {
            GoalType.ACTIVITY_REACH -> {
                store.definedGoalsDataSet[ActivityGoal(
                    GoalType.ACTIVITY_REACH,
                    it.goalId,
                    it.goalName,
                    (it as ActivityReachGoal).activityFunnel,
                    store.definedViewGoalsDataSet.keys.filter { goal -> goal.parentGoalId == it.goalId }
                )] = false
            }

            // The GoalViewInfo pairs the fragment's actual name with its version-specific alias,
            // which is null when no version code is available.
            GoalType.FRAGMENT_REACH -> {
                store.definedGoalsDataSet[FragmentGoal(
                    GoalType.FRAGMENT_REACH,
                    (it as FragmentReachGoal).goalId,
                    it.goalName,
                    GoalViewInfo(
                        it.goalMessageFragmentInfo.actualName,
                        store.messageFragmentResolver.getFragmentAlias(it.goalMessageFragmentInfo),
                        it.goalMessageFragmentInfo.containerId,
                        it.goalName
                    ),
                    it.fragmentFunnel,
                    store.definedViewGoalsDataSet.keys.filter { goal -> goal.parentGoalId == it.goalId }
                )] = false
            }

            GoalType.BUTTON_CLICK -> {
                val messageFragmentInfo = (it as ButtonClickGoal).goalMessageFragmentInfo
                // Button goals may lack message fragment info, and then the recorded goal carries
                // no view info.
                val viewInfo = if (messageFragmentInfo == null) {
                    null
                } else {
                    GoalViewInfo(
                        messageFragmentInfo.actualName,
                        store.messageFragmentResolver.getFragmentAlias(messageFragmentInfo),
                        messageFragmentInfo.containerId,
                        it.goalName
                    )
                }

                store.definedGoalsDataSet[ButtonClickGoalData(
                    GoalType.BUTTON_CLICK,
                    it.goalId,
                    it.goalName,
                    viewInfo,
                    it.buttonId,
                    store.definedViewGoalsDataSet.keys.filter { goal -> goal.parentGoalId == it.goalId }
                )] = false
            }
        }
    }
}
