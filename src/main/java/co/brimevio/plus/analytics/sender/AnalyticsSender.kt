/*
 * Wires the goal feature to messaging and lifecycle events. Goal definitions and removals arrive
 * as downstream messages. Activity and fragment starts, resumes and pauses are mapped by the goal
 * loaders and mappers through the shared ReachGoalsHub. Everything reads and writes the same
 * store, so definitions, removals and checks all see one set of goals.
 */
package co.brimevio.plus.analytics.sender

import co.brimevio.plus.analytics.factory.ActivityReachGoalsLoader
import co.brimevio.plus.analytics.factory.ButtonGoalsForActivity
import co.brimevio.plus.analytics.factory.FragmentGoalsFunction
import co.brimevio.plus.analytics.factory.FragmentReachGoalsLoader
import co.brimevio.plus.analytics.factory.GoalAddTask
import co.brimevio.plus.analytics.factory.GoalRemovalTask
import co.brimevio.plus.analytics.factory.GoalStoreRecorder
import co.brimevio.plus.analytics.factory.ReachGoalsHub
import co.brimevio.plus.analytics.factory.ViewGoalsForActivity
import co.brimevio.plus.analytics.factory.ViewGoalsLoader
import co.brimevio.plus.analytics.messages.downstream.GoalRemovalMessage
import co.brimevio.plus.analytics.messages.downstream.GoalsMessage
import co.brimevio.plus.messaging.MessagingService
import io.reactivex.Completable

class AnalyticsSender(val messagingService: MessagingService, val reachGoalsHub: ReachGoalsHub) {
    /**
     * Keeps the goals the server defines and checks them as the app is used
     */
    fun listen() {
        // The store, and with it the resolver passed to the adapter, is taken from the hub once,
        // when listening starts.
        val store = reachGoalsHub.store
        messagingService.messagingDispatcher.listen(GoalsMessage.TYPE,
                GoalsMessage.Adapter(messagingService.internalSettings.moshi, store.messageFragmentResolver), ::define)
        // Removal runs synchronously inside the listener through call().
        messagingService.messagingDispatcher.listen(GoalRemovalMessage.TYPE, GoalRemovalMessage.Adapter()) {
            GoalRemovalTask(store, it.goalIds).call()
        }
        val activities = messagingService.brimevioLifecycle
        val fragments = reachGoalsHub.appLifecycleListener
        // Each emitted event maps to a Completable that is subscribed at once, so the goal work
        // runs for every start, resume or pause.
        activities.activityStarts.map(ActivityReachGoalsLoader(reachGoalsHub)).subscribe { (it as Completable).subscribe() }
        activities.activityResumes.map(ButtonGoalsForActivity(reachGoalsHub)).subscribe { (it as Completable).subscribe() }
        activities.activityPauses.map(ViewGoalsForActivity(reachGoalsHub)).subscribe { (it as Completable).subscribe() }
        fragments.fragmentStarts.map(FragmentReachGoalsLoader(reachGoalsHub)).subscribe()
        fragments.fragmentStarts.map(FragmentGoalsFunction(reachGoalsHub)).subscribe { it.subscribe() }
        fragments.fragmentPauses.map(ViewGoalsLoader(reachGoalsHub)).subscribe()
    }

    /**
     * Each goal replaces the one of its id, if any, then is registered with the views it watches
     */
    private fun define(message: GoalsMessage) = message.goals.forEach { goal ->
        GoalAddTask(reachGoalsHub.store).accept(goal)
        // Only view goals tagged with this goal's id are registered, each starting as not reached.
        message.viewGoals.filter { it.parentGoalId == goal.goalId }
                .forEach { reachGoalsHub.store.definedViewGoalsDataSet[it] = false }
        // The recorder runs after the add task and after this goal's view goals are in place.
        GoalStoreRecorder(reachGoalsHub.store).accept(goal)
    }
}
