/*
 * Turns Application activity callbacks into RxJava PublishSubjects that other parts subscribe to.
 * It also counts started activities to detect the app leaving the screen. The subjects do not
 * replay, so subscribers see only events that come after they subscribe; save-state and destroy
 * events are not streamed.
 */
package co.brimevio.plus

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import io.reactivex.subjects.PublishSubject

/**
 * The app's activity lifecycle as streams, once registered on the Application
 */
class BrimevioLifecycle(val context: Context) : Application.ActivityLifecycleCallbacks {
    val activityCreations = PublishSubject.create<Activity>()
    val activityStarts = PublishSubject.create<Activity>()
    val activityResumes = PublishSubject.create<Activity>()
    val activityPauses = PublishSubject.create<Activity>()

    /**
     * Emits true when the last started activity stops: the app has left the screen
     */
    val appClosed = PublishSubject.create<Boolean>()

    /**
     * Starts minus stops. For example, A starts (1), B starts (2), A stops (1), B stops (0), and
     * appClosed emits.
     */
    private var startedActivities = 0

    override fun onActivityStarted(activity: Activity) {
        startedActivities++
        activityStarts.onNext(activity)
    }

    override fun onActivityResumed(activity: Activity) = activityResumes.onNext(activity)

    override fun onActivityPaused(activity: Activity) = activityPauses.onNext(activity)

    override fun onActivityStopped(activity: Activity) {
        // Only a stop that brings the count to exactly zero emits; creation alone never changes
        // the count.
        if (--startedActivities == 0) appClosed.onNext(true)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = activityCreations.onNext(activity)

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}
}
