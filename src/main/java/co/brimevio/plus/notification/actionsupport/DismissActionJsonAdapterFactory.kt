package co.brimevio.plus.notification.actionsupport

import co.brimevio.plus.notification.actions.DismissActionJsonAdapter
import com.squareup.moshi.Moshi

/**
 * Creates a [DismissActionJsonAdapter] for the given [Moshi] instance
 */
internal object DismissActionJsonAdapterFactory {
    /**
     * A new adapter is created per call; none is cached or shared.
     */
    val instance: (Moshi) -> DismissActionJsonAdapter =
    { DismissActionJsonAdapter(it) }
}
