package co.brimevio.plus.notification.actionsupport

import co.brimevio.plus.notification.actions.UrlActionJsonAdapter
import com.squareup.moshi.Moshi

/**
 * Creates a [UrlActionJsonAdapter] for the given [Moshi] instance
 */
internal object UrlActionJsonAdapterFactory {
    /**
     * Calling this twice yields two distinct adapters for the same Moshi.
     */
    val instance: (Moshi) -> UrlActionJsonAdapter =
    { UrlActionJsonAdapter(it) }
}
