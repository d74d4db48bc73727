package co.brimevio.plus.notification.actionsupport

import co.brimevio.plus.notification.actions.IntentActionJsonAdapter
import com.squareup.moshi.Moshi

/**
 * Creates an [IntentActionJsonAdapter] for the given [Moshi] instance
 */
internal object IntentActionJsonAdapterFactory {
    /**
     * A fresh adapter comes back on each call, never a shared one.
     */
    val instance: (Moshi) -> IntentActionJsonAdapter =
    { IntentActionJsonAdapter(it) }
}
