package co.brimevio.plus.analytics.factory

import co.brimevio.plus.analytics.goal.ButtonClickGoalJsonAdapter
import com.squareup.moshi.Moshi

/**
 * Creates a [ButtonClickGoalJsonAdapter] for the given Moshi instance
 */
object ButtonClickGoalAdapterFactory : (Moshi) -> Any {
    /**
     * Returns Any so it fits the shared (Moshi) -> Any factory type.
     */
    override fun invoke(moshi: Moshi): Any {
        return ButtonClickGoalJsonAdapter(moshi)
    }
}
