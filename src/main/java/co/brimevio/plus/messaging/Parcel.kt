/*
 * Serialises a batch of upstream messages, with a random parcel id, as one JSON object. The
 * Adapter opens and closes the object, and the parcel writes its fields inside. Each message
 * becomes an object holding its type, its id, its time in millis and its own data. Reading a
 * parcel back is not supported.
 */
package co.brimevio.plus.messaging

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * Upstream messages sent together
 */
open class Parcel(val parcelId: String, val messages: List<UpstreamMessage>) {
    /**
     * Writes the parcel's fields into the JSON object the caller has begun
     */
    open fun toJson(moshi: Moshi, writer: JsonWriter) {
        writer.name("parcel_id").value(parcelId)
        writer.name("messages").beginArray()
        messages.forEach {
            writer.beginObject()
            writer.name("type").value(it.messageType.toLong())
            writer.name("message_id").value(it.messageId)
            writer.name("time").value(it.time.toMillis())
            // The message's toJson must write exactly one value here, or the enclosing object ends
            // up malformed.
            writer.name("data")
            it.toJson(moshi, writer)
            writer.endObject()
        }
        writer.endArray()
    }

    /**
     * Writes a parcel as a JSON object; parcels are only sent, never read
     */
    class Adapter(private val moshi: Moshi) : JsonAdapter<Parcel>() {
        override fun toJson(writer: JsonWriter, value: Parcel?) {
            writer.beginObject()
            // A null parcel is written as an empty object, {}.
            value?.toJson(moshi, writer)
            writer.endObject()
        }

        override fun fromJson(reader: JsonReader): Parcel? = throw UnsupportedOperationException()
    }
}
