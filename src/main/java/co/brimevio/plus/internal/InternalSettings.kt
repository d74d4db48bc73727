/*
 * Builds one Moshi per instance, with the action adapter factory added so that it is consulted
 * ahead of Moshi's built-in adapters.
 */
package co.brimevio.plus.internal

import co.brimevio.plus.notification.actionsupport.ActionJsonAdapterFactory
import com.squareup.moshi.Moshi

/**
 * Holds the SDK's Moshi, which reads notification actions too
 */
class InternalSettings {
    val moshi: Moshi = Moshi.Builder().add(ActionJsonAdapterFactory).build()
}
