/*
 * Reads and writes the SDK's values in the private SharedPreferences file brimevio_store. Every
 * write goes through edit and apply, so updateConfig returns before the disk write finishes.
 * Objects are turned into JSON with the Moshi held by InternalSettings and then stored as strings.
 */
package co.brimevio.plus.internal

import android.content.Context

/**
 * The SDK's stored configuration
 */
class InternalServices(val context: Context, val settings: InternalSettings) {
    private val preferences = context.getSharedPreferences("brimevio_store", Context.MODE_PRIVATE)

    /**
     * Returns default when the key is absent; a key that holds another type makes
     * SharedPreferences throw ClassCastException.
     */
    fun getLong(key: String, default: Long): Long = preferences.getLong(key, default)

    fun updateConfig(key: String, value: Boolean) = preferences.edit().putBoolean(key, value).apply()

    fun updateConfig(key: String, value: String) = preferences.edit().putString(key, value).apply()

    fun updateConfig(key: String, value: Long) = preferences.edit().putLong(key, value).apply()

    /**
     * Stores the value as its JSON text
     */
    fun <T> updateConfig(key: String, type: Class<T>, value: T) =
            updateConfig(key, settings.moshi.adapter(type).toJson(value))
}
