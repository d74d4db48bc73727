package co.brimevio.plus.providers2

import co.brimevio.plus.messaging.Parcel
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * A parcel with the given stamp data, which is written as extra fields after the parcel's own ones
 */
internal class StampedParcel(parcel: Parcel,
                             val stamp: Map<String, Any>): Parcel(parcel.parcelId, parcel.messages) {
    override fun toJson(moshi: Moshi, writer: JsonWriter) {
        super.toJson(moshi, writer)
        // Stamp entries are written after the parcel's own fields, in the map's iteration order.
        stamp.forEach { (key, value) ->
            writer.name(key)
            // String, Int, Boolean, Long and Double values are written as JSON strings, numbers
            // and booleans.
            when (value) {
                is String -> writer.value(value)
                is Int -> writer.value(value)
                is Boolean -> writer.value(value)
                is Long -> writer.value(value)
                is Double -> writer.value(value)
                else -> moshi.adapter(Any::class.java).toJson(writer, value)
            }
        }
    }
}
