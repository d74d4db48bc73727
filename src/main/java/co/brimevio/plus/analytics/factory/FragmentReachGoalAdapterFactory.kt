/*
 * Factory taking a Moshi instance that builds a new FragmentReachGoalJsonAdapter, returned as Any,
 * on each call.
 */
package co.brimevio.plus.analytics.factory

import co.brimevio.plus.analytics.goal.FragmentReachGoalJsonAdapter
import com.squareup.moshi.Moshi

object FragmentReachGoalAdapterFactory : (Moshi) -> Any {
    override fun invoke(moshi: Moshi): Any {
        return FragmentReachGoalJsonAdapter(moshi)
    }

}
