package co.brimevio.plus.notification.actionsupport

import co.brimevio.plus.notification.actions.DownloadAppActionJsonAdapter
import com.squareup.moshi.Moshi

/**
 * Creates a [DownloadAppActionJsonAdapter] for the given [Moshi] instance
 */
internal object DownloadAppActionJsonAdapterFactory {
    /**
     * A distinct adapter is produced on each call, even for the same Moshi.
     */
    val instance: (Moshi) -> DownloadAppActionJsonAdapter =
    { DownloadAppActionJsonAdapter(it) }
}
