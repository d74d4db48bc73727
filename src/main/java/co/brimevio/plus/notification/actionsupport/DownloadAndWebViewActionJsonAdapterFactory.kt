package co.brimevio.plus.notification.actionsupport

import co.brimevio.plus.notification.actions.DownloadAndWebViewActionJsonAdapter
import com.squareup.moshi.Moshi

/**
 * Creates a [DownloadAndWebViewActionJsonAdapter] for the given [Moshi] instance
 */
internal object DownloadAndWebViewActionJsonAdapterFactory {
    /**
     * The lambda constructs a new adapter every time; no instance is kept between calls.
     */
    val instance: (Moshi) -> DownloadAndWebViewActionJsonAdapter =
    { DownloadAndWebViewActionJsonAdapter(it) }
}
