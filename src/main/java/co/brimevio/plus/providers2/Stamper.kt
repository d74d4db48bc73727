/*
 * Contract for UpstreamSender's stampers; each one writes entries into a parcel's shared stamp
 * map.
 */
package co.brimevio.plus.providers2

import co.brimevio.plus.messaging.Parcel

/**
 * Adds stamp data to parcels
 */
interface Stamper {
    fun applyStamp(parcel: Parcel, stamp: MutableMap<String, Any>): Any
}
