package co.brimevio.plus.providers2

import co.brimevio.plus.messaging.UpstreamMessage
import co.brimevio.plus.utils.Time
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * An upstream message whose payload is written with Moshi's adapter for plain objects
 */
internal class ObjectUpstreamMessage(
        type: Int,
        messageId: String,
        time: Time,
        val payload: Any?
) : UpstreamMessage(type, messageId, time) {
    /**
     * The adapter for Any chooses the JSON form from the payload's runtime type.
     */
    override fun toJson(moshi: Moshi, writer: JsonWriter) {
        moshi.adapter(Any::class.java).toJson(writer, payload)
    }
}
