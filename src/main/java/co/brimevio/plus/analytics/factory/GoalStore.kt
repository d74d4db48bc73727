/*
 * Keeps goal state in plain maps and lists, and reads watched view values on demand. View lookup
 * turns an id name into a resource id with Resources.getIdentifier in the context's package. An
 * unknown name gives 0, which becomes null instead of a findViewById call. Both update methods
 * return deferred Completables, so views are read only when subscribed.
 */
package co.brimevio.plus.analytics.factory

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import co.brimevio.plus.analytics.AnalyticsException
import co.brimevio.plus.internal.InternalSettings
import co.brimevio.plus.utils.ConfigStore
import io.reactivex.Completable

/**
 * The defined goals, the goals as they are checked and the views they watch
 */
class GoalStore(
        val context: Context,
        val moshi: InternalSettings,
        val messageFragmentResolver: GoalMessageFragmentResolver,
        val configStore: ConfigStore
) {
    val definedGoals = mutableListOf<GoalConfiguration>()

    /**
     * Every goal target, with whether it has been reached
     */
    val definedGoalsDataSet = mutableMapOf<GoalTarget, Boolean>()

    /**
     * Every watched view of the goals, with whether it has been reached
     */
    val definedViewGoalsDataSet = mutableMapOf<ViewGoalData, Boolean>()

    /**
     * Reads the values the activity's views show into the view goals
     */
    fun updateActivityViewGoals(viewGoals: List<ViewGoalData>, activity: Activity): Completable =
            Completable.fromAction { read(viewGoals, activity.window.decorView) }

    fun updateFragmentViewGoals(viewGoals: List<ViewGoalData>, fragment: Fragment): Completable =
            Completable.fromAction {
                // A fragment whose view is not created yet or already destroyed has none, so the
                // Completable errors with the fragment's simple class name.
                read(viewGoals, fragment.view ?: throw AnalyticsException("Fragment has no view",
                        "Fragment" to fragment.javaClass.simpleName))
            }

    /**
     * The view with the given id name under [root]
     */
    fun findView(root: View, viewId: String): View? =
            context.resources.getIdentifier(viewId, "id", context.packageName)
                    .takeIf { it != 0 }?.let { root.findViewById<View>(it) }

    private fun read(viewGoals: List<ViewGoalData>, root: View) = viewGoals.forEach {
        // Anything other than a found TextView gives null and overwrites any earlier value. A
        // TextView showing 12 gives "12".
        it.currentValue = (findView(root, it.viewId) as? TextView)?.text?.toString()
    }
}
