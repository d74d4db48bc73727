package co.brimevio.plus.messaging

import co.brimevio.plus.utils.Time
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * A message from the app to the server
 */
abstract class UpstreamMessage(val messageType: Int, val messageId: String, val time: Time) {
    /**
     * Writes the message's content as one JSON value
     */
    abstract fun toJson(moshi: Moshi, writer: JsonWriter)
}
