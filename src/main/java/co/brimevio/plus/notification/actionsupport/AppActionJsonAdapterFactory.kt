package co.brimevio.plus.notification.actionsupport

import co.brimevio.plus.notification.actions.AppActionJsonAdapter
import com.squareup.moshi.Moshi

/**
 * Creates an [AppActionJsonAdapter] for the given [Moshi] instance
 */
internal object AppActionJsonAdapterFactory {
    /**
     * No caching here: every call returns a newly constructed adapter.
     */
    val instance: (Moshi) -> AppActionJsonAdapter =
    { AppActionJsonAdapter(it) }
}
