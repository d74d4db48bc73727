/*
 * Bridges androidx fragment callbacks to PublishSubjects. watch registers this listener
 * recursively on a FragmentActivity's fragment manager. Each start, resume or pause then emits the
 * fragment together with a FragmentScreen built at that moment. Activities that are not a
 * FragmentActivity are skipped.
 */
package co.brimevio.plus.analytics

import android.app.Activity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import io.reactivex.subjects.PublishSubject

/**
 * The lifecycle of the app's fragments as streams; each event holds the fragment's screen and the
 * fragment
 */
class AppLifecycleListener : FragmentManager.FragmentLifecycleCallbacks() {
    /**
     * These subjects emit only to current subscribers, so events that occur before a subscriber
     * attaches are dropped.
     */
    val fragmentStarts = PublishSubject.create<Pair<FragmentScreen, Fragment>>()
    val fragmentResumes = PublishSubject.create<Pair<FragmentScreen, Fragment>>()
    val fragmentPauses = PublishSubject.create<Pair<FragmentScreen, Fragment>>()

    /**
     * Follows the fragments of the activity, as it is created, nested ones too
     */
    fun watch(activity: Activity) {
        (activity as? FragmentActivity)?.supportFragmentManager?.registerFragmentLifecycleCallbacks(this, true)
    }

    /**
     * screen(f) calls requireActivity(), which throws if the fragment is not attached. A fragment
     * with id 0 gets an empty container name instead of a resource lookup.
     */
    override fun onFragmentStarted(fm: FragmentManager, f: Fragment) = fragmentStarts.onNext(screen(f) to f)

    override fun onFragmentResumed(fm: FragmentManager, f: Fragment) = fragmentResumes.onNext(screen(f) to f)

    override fun onFragmentPaused(fm: FragmentManager, f: Fragment) = fragmentPauses.onNext(screen(f) to f)

    /**
     * The container is named by its id name, as goals name it; "" when the fragment has none
     */
    private fun screen(f: Fragment) = FragmentScreen(f.javaClass.simpleName,
            if (f.id == 0) "" else f.resources.getResourceEntryName(f.id), f.requireActivity().javaClass.simpleName)
}
