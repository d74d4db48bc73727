/*
 * Turns a FragmentScreen and Fragment pair into one Completable over all defined goal keys. Keys
 * passing FragmentButtonGoalPredicate are cast by FragmentGoalEventMapper and mapped through
 * ButtonFragmentGoalMapper. Errors are logged with the fragment details, then swallowed.
 */
package co.brimevio.plus.analytics.factory

import androidx.fragment.app.Fragment
import co.brimevio.plus.analytics.FragmentScreen
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.functions.Function

class FragmentGoalsFunction(
        private val store: ReachGoalsHub
) : Function<Any, Completable> {
    override fun apply(t: Any): Completable {
        // The input must be a Pair of FragmentScreen and Fragment; otherwise a
        // ClassCastException is thrown.
        val (sessionFragmentInfo, fragment) = t as Pair<FragmentScreen, Fragment>
        // The predicate must stay before the map, because the mapper's cast fails on any other
        // target.
        return Observable.fromIterable(
                store.store.definedGoalsDataSet.keys)
                .filter(FragmentButtonGoalPredicate(sessionFragmentInfo))
                .map(FragmentGoalEventMapper)
                .flatMapCompletable(ButtonFragmentGoalMapper(
                        store, fragment))
                .doOnError(FragmentGoalErrorLogger(
                        sessionFragmentInfo))
                .onErrorComplete()
    }
}
