package co.brimevio.plus.notification.actionsupport

import co.brimevio.plus.notification.actions.DialogActionJsonAdapter
import com.squareup.moshi.Moshi

/**
 * Creates a [DialogActionJsonAdapter] for the given [Moshi] instance
 */
internal object DialogActionJsonAdapterFactory {
    /**
     * Each call constructs a new adapter; results are never memoized here.
     */
    val instance: (Moshi) -> DialogActionJsonAdapter =
    { DialogActionJsonAdapter(it) }
}
