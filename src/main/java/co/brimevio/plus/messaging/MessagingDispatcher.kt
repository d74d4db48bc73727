/*
 * Routes each downstream message to the handler registered for its integer type, decoding the raw
 * data from JSON first. listen must run for a type before messages of that type arrive; otherwise
 * dispatch only logs a warning and drops the message.
 */
package co.brimevio.plus.messaging

import android.content.Context
import co.brimevio.plus.internal.InternalServices
import co.brimevio.plus.internal.InternalSettings
import co.brimevio.plus.providers2.RawDownstreamMessage
import co.brimevio.plus.utils.log.PushLogger
import com.squareup.moshi.JsonAdapter
import java.util.concurrent.ConcurrentHashMap

/**
 * Hands each downstream message to the handler of its type
 */
class MessagingDispatcher(
        val internalSettings: InternalSettings,
        val internalServices: InternalServices,
        val context: Context
) {
    private val handlers = ConcurrentHashMap<Int, (RawDownstreamMessage) -> Unit>()

    /**
     * Messages of the type are read from their JSON by the adapter, then handled
     */
    fun <T> listen(type: Int, adapter: JsonAdapter<T>, handler: (T) -> Unit) {
        // A later listen for the same type replaces the earlier handler. If the adapter returns
        // null, the !! throws NullPointerException inside dispatch; a rawData that is not a String
        // throws ClassCastException there.
        handlers[type] = { handler(adapter.fromJson(it.rawData as String)!!) }
    }

    internal fun dispatch(message: RawDownstreamMessage) {
        handlers[message.type]?.invoke(message)
                ?: PushLogger.warn("Messaging", "No handler for downstream message", null, "Message" to message)
    }
}
