package co.brimevio.plus.notification.actionsupport

import co.brimevio.plus.notification.actions.FallbackActionJsonAdapter
import com.squareup.moshi.Moshi

/**
 * Creates a [FallbackActionJsonAdapter] for the given [Moshi] instance
 */
internal object FallbackActionJsonAdapterFactory {
    /**
     * Each call constructs a fresh adapter rather than reusing an earlier one.
     */
    val instance: (Moshi) -> FallbackActionJsonAdapter =
            { FallbackActionJsonAdapter(it) }
}
