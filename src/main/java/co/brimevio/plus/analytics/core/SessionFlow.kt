/*
 * Keeps the current analytics session as two ordered screen lists, activities and fragments, fed
 * by lifecycle streams once listen() is called. A start, or a fragment's first resume, appends a
 * Screen and adds its name to GoalRegistry's funnel names. A pause adds the time since shownAt to
 * that screen's duration, and a fragment resume restarts shownAt. endSession sends the screens
 * upstream and then starts a new session, whose id newSession also writes to AnalyticsConfig.
 */
package co.brimevio.plus.analytics.core

import co.brimevio.plus.BrimevioLifecycle
import co.brimevio.plus.analytics.AnalyticsException
import co.brimevio.plus.analytics.FragmentScreen
import co.brimevio.plus.analytics.AppLifecycleListener
import co.brimevio.plus.analytics.factory.GoalRegistry
import co.brimevio.plus.internal.InternalServices
import co.brimevio.plus.internal.task.TaskManager
import co.brimevio.plus.messaging.MessagingService
import co.brimevio.plus.messaging.SendPriority
import co.brimevio.plus.providers2.ObjectUpstreamMessage
import co.brimevio.plus.utils.ApplicationInfoHelper
import co.brimevio.plus.utils.ConfigStore
import co.brimevio.plus.utils.millis
import io.reactivex.Completable
import io.reactivex.Observable
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The current session: the activities and fragments the user went through, and how long each was
 * shown
 */
class SessionFlow(
        val manager: co.brimevio.plus.analytics.manager.AnalyticsManager,
        val messagingService: MessagingService,
        val internalServices: InternalServices,
        val brimevioLifecycle: BrimevioLifecycle,
        val taskManager: TaskManager,
        val appLifecycleListener: AppLifecycleListener,
        val analyticsConfig: AnalyticsConfig,
        val applicationInfoHelper: ApplicationInfoHelper,
        val configStore: ConfigStore
) {
    class Session(val id: String)

    /**
     * A screen of the session; [messageId] is the notification message that opened it, if any
     */
    class Screen(val name: String, val messageId: String?) {
        /**
         * Milliseconds the screen was shown
         */
        var duration = 0L
        /**
         * Set at construction and reset by onFragmentResume. A pause adds now minus this value;
         * for example, shown at 1000 and paused at 4000 gives 3000 ms.
         */
        var shownAt = System.currentTimeMillis()
    }

    var session = newSession()
    /**
     * Copy-on-write lists let readers, such as the start logger, iterate while lifecycle handlers
     * append.
     */
    val activities: MutableList<Screen> = CopyOnWriteArrayList()
    val fragments: MutableList<Screen> = CopyOnWriteArrayList()

    /**
     * Records the session as the app is used; while the app is closed the session end detector
     * waits, and any activity event stops it. The fragment handlers take the fragment's screen second
     */
    fun listen() {
        brimevioLifecycle.activityStarts.map(ActivityStartTracker(this)).subscribe()
        brimevioLifecycle.activityPauses.map(ActivityDurationUpdater(this)).subscribe()
        // fragmentResumes gets two subscribers, one for the funnel and one for shownAt, and every
        // resume reaches both.
        appLifecycleListener.fragmentResumes.map { it.second to it.first }.map(FragmentFunnelUpdater(this)).subscribe()
        appLifecycleListener.fragmentResumes.map { it.second to it.first }.map(SessionFlowFragmentResumer(this)).subscribe()
        appLifecycleListener.fragmentPauses.map { it.second to it.first }.map(FragmentDurationUpdater(this)).subscribe()
        brimevioLifecycle.appClosed.subscribe(SessionEndDetectorScheduler(this))
        // Creations and stops are left out, so only start, resume and pause events cancel the end
        // check.
        Observable.merge(brimevioLifecycle.activityStarts, brimevioLifecycle.activityResumes, brimevioLifecycle.activityPauses)
                .subscribe(SessionEndDetectorCanceller(this)::invoke)
    }

    fun onActivityStart(activityName: String, messageId: String?) {
        activities.add(Screen(activityName, messageId))
        GoalRegistry.activityFunnelNames.add(activityName)
    }

    /**
     * A fragment resumed again is not a new step of the funnel
     */
    fun onFragmentReached(fragment: FragmentScreen) {
        // Only the last entry is compared: A then A records one step, while A, B, A records three.
        if (fragments.lastOrNull()?.name == fragment.fragmentName) return
        fragments.add(Screen(fragment.fragmentName, null))
        GoalRegistry.fragmentFunnelNames.add(fragment.fragmentName)
    }

    /**
     * The duration changes only when the Completable is subscribed, and a missing screen arrives
     * as the Completable's error rather than being thrown here.
     */
    fun updateActivityDuration(activityName: String): Completable =
            Completable.fromAction { addShownTime(activities, activityName) }

    fun updateFragmentDuration(fragment: FragmentScreen): Completable =
            Completable.fromAction { addShownTime(fragments, fragment.fragmentName) }

    /**
     * Fails with AnalyticsException when onFragmentReached has not yet recorded this fragment
     * name.
     */
    fun onFragmentResume(fragment: FragmentScreen): Completable = Completable.fromAction {
        (fragments.lastOrNull { it.name == fragment.fragmentName }
                ?: throw AnalyticsException("Fragment is not in the session flow"))
                .shownAt = System.currentTimeMillis()
    }

    /**
     * Sends the session's screens upstream and starts a new session with none
     */
    fun endSession() {
        // map builds the payload lists before the clear below, so the sent message keeps the ended
        // session's screens.
        messagingService.sendMessage(ObjectUpstreamMessage(SESSION_MESSAGE_TYPE, UUID.randomUUID().toString(),
                millis(System.currentTimeMillis()), mapOf("session_id" to session.id,
                "activities" to activities.map(::toPayload), "fragments" to fragments.map(::toPayload))),
                SendPriority.SOON)
        // The next screens go to the new session id. GoalRegistry's funnel names are not cleared
        // here.
        session = newSession()
        activities.clear()
        fragments.clear()
    }

    private fun newSession() = Session(UUID.randomUUID().toString()).also { analyticsConfig.sessionId = it.id }

    /**
     * Fragment payloads always carry a null message_id, since onFragmentReached never sets one.
     */
    private fun toPayload(screen: Screen) =
            mapOf("name" to screen.name, "duration" to screen.duration, "message_id" to screen.messageId)

    /**
     * Screens paused out of order (the tabs of a pager, one under a translucent screen) are found
     * by their latest entry
     */
    private fun addShownTime(screens: List<Screen>, name: String) {
        val screen = screens.lastOrNull { it.name == name }
                ?: throw AnalyticsException("Screen is not in the session flow", "Screen" to name)
        // Adds rather than sets, so time accumulates. For example, a fragment at 3000 ms that is
        // resumed at 5000 and paused at 6500 ends at 4500 ms.
        screen.duration += System.currentTimeMillis() - screen.shownAt
    }

    companion object {
        const val SESSION_MESSAGE_TYPE = 2
    }
}
