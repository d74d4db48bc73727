package co.brimevio.plus.notification.actionsupport

import co.brimevio.plus.notification.actions.UserActivityActionJsonAdapter
import com.squareup.moshi.Moshi

/**
 * Creates a [UserActivityActionJsonAdapter] for the given [Moshi] instance
 */
internal object UserActivityJsonAdapterFactory {
    /**
     * Every invocation builds a new adapter; nothing is cached per Moshi instance.
     */
    val instance: (Moshi) -> UserActivityActionJsonAdapter =
    { UserActivityActionJsonAdapter(it) }
}
