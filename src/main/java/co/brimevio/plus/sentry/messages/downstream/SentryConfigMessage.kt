/*
 * A downstream message of TYPE 80 with four optional settings. Its adapter only reads; writing
 * throws UnsupportedOperationException.
 */
package co.brimevio.plus.sentry.messages.downstream

import co.brimevio.plus.utils.log.LogLevel
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class SentryConfigMessage(
        val sentryEnabled: Boolean?,
        val dsn: String?,
        val logLevel: LogLevel?,
        val reportInterval: Long?
) {
    /**
     * Reads the message from its downstream JSON; a field it does not carry stays null
     */
    class Adapter(private val moshi: Moshi) : JsonAdapter<SentryConfigMessage>() {
        override fun fromJson(reader: JsonReader): SentryConfigMessage {
            // The value is read as a generic map, so a payload that is not a JSON object fails
            // this cast.
            val json = reader.readJsonValue() as Map<*, *>
            // readJsonValue gives numbers as Double, so report_interval is truncated: 3600.0 gives
            // 3600 and 2.9 gives 2. The level is converted by Moshi's LogLevel adapter.
            return SentryConfigMessage(json["enabled"] as Boolean?, json["dsn"] as String?,
                    json["level"]?.let { moshi.adapter(LogLevel::class.java).fromJsonValue(it) },
                    (json["report_interval"] as Number?)?.toLong())
        }

        override fun toJson(writer: JsonWriter, value: SentryConfigMessage?) = throw UnsupportedOperationException()
    }

    companion object {
        const val TYPE = 80
    }
}
