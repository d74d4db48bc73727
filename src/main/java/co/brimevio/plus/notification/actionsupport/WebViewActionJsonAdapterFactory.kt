package co.brimevio.plus.notification.actionsupport

import co.brimevio.plus.notification.actions.WebViewActionJsonAdapter
import com.squareup.moshi.Moshi

/**
 * Creates a [WebViewActionJsonAdapter] for the given [Moshi] instance
 */
internal object WebViewActionJsonAdapterFactory {
    /**
     * Nothing is stored between calls; each returns a newly built adapter.
     */
    val instance: (Moshi) -> WebViewActionJsonAdapter =
    { WebViewActionJsonAdapter(it) }
}
