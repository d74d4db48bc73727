package co.brimevio.plus.notification.actionsupport

import co.brimevio.plus.notification.actions.CafeBazaarRateActionJsonAdapter
import com.squareup.moshi.Moshi

/**
 * Creates a [CafeBazaarRateActionJsonAdapter] for the given [Moshi] instance
 */
internal object CafeBazaarRateActionJsonAdapterFactory {
    /**
     * Every invocation makes a separate adapter; callers wanting reuse must hold it.
     */
    val instance: (Moshi) -> CafeBazaarRateActionJsonAdapter =
    { CafeBazaarRateActionJsonAdapter(it) }
}
