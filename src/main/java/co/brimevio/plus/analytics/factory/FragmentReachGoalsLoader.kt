package co.brimevio.plus.analytics.factory

import co.brimevio.plus.analytics.FragmentScreen
import androidx.fragment.app.Fragment
import io.reactivex.Observable
import io.reactivex.functions.Function

/**
 * Loads and checks fragment goals which match the target [Fragment].
 *
 * Param: The current user analytics session and the target fragment.
 *
 * Result: The subscription of the fragment goal checks.
 */
internal class FragmentReachGoalsLoader(private val store: ReachGoalsHub) : Function<Pair<FragmentScreen, Fragment>, Any> {
    /**
     * Returns the Disposable from subscribe(), typed as Any.
     */
    override fun apply(sessionFragmentInfo: Pair<FragmentScreen, Fragment>): Any {
        val analytics = sessionFragmentInfo.first
        val fragment = sessionFragmentInfo.second

        // Each stored fragment goal key is filtered against the current screen, cast, then
        // checked. The first error ends the stream and is logged with the screen details.
        return Observable.fromIterable(store.store.definedGoalsDataSet.keys)
            .filter(FragmentReachGoalFilter(analytics))
            .map(ReachGoalCaster)
            .flatMapCompletable(FragmentGoalCheckMapper(store, fragment, analytics))
            .doOnError(FragmentReachGoalErrorHandler(analytics)).onErrorComplete().subscribe()
    }
}
