package co.brimevio.plus.internal

import com.squareup.moshi.Moshi

/**
 * Holds the SDK's Moshi
 */
class InternalSettings {
    val moshi: Moshi = Moshi.Builder().build()
}
