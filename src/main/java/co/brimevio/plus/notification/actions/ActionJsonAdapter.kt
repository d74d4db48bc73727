/*
 * Every action adapter reads its whole JSON value, rejects anything that is not an object, and
 * hands the resulting map to its fromFields; the extensions below check one field each.
 */
package co.brimevio.plus.notification.actions

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter

/**
 * Reads an action from its JSON object; actions come with a notification and are never written
 */
internal abstract class ActionJsonAdapter<T> : JsonAdapter<T>() {
    abstract fun fromFields(fields: Map<*, *>): T

    override fun fromJson(reader: JsonReader): T =
            fromFields(reader.readJsonValue() as? Map<*, *> ?: throw JsonDataException("An action must be a JSON object"))

    override fun toJson(writer: JsonWriter, value: T?) = throw UnsupportedOperationException("Actions are only read")
}

/**
 * A missing field and a non-string value fail alike.
 */
internal fun Map<*, *>.string(name: String): String =
        get(name) as? String ?: throw JsonDataException("Action field $name must be a string")

/**
 * Absent or null gives null; a present value must be a string, so 5 throws.
 */
internal fun Map<*, *>.optionalString(name: String): String? = if (get(name) == null) null else string(name)
