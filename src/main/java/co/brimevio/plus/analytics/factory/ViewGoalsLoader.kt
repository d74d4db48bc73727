package co.brimevio.plus.analytics.factory

import co.brimevio.plus.analytics.FragmentScreen
import androidx.fragment.app.Fragment
import io.reactivex.Observable
import io.reactivex.functions.Function

/**
 * Loads and updates view goals which match the target [Fragment].
 *
 * Param: The current user analytics session and the target fragment.
 *
 * Result: The subscription of the view goal updates.
 */
internal class ViewGoalsLoader(private val store: ReachGoalsHub) : Function<Pair<FragmentScreen, Fragment>, Any> {
    override fun apply(sessionFragmentInfo: Pair<FragmentScreen, Fragment>): Any {
        val analytics = sessionFragmentInfo.first
        val fragment  = sessionFragmentInfo.second

        // Each view goal identifier that matches the current screen is updated for this fragment.
        // The first error stops the rest and is logged by ViewGoalErrorHandler.
        return Observable.fromIterable(store.store.definedViewGoalsDataSet.keys)
                .filter(ViewGoalEventFilter(analytics))
                .flatMapCompletable(FragmentViewGoalMapper(store, fragment))
                .doOnError(ViewGoalErrorHandler(analytics)).onErrorComplete().subscribe()
    }
}
