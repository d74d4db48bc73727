package co.brimevio.plus.providers2

import co.brimevio.plus.messaging.Parcel
import io.reactivex.Completable

/**
 * Couriers send parcels
 */
interface Courier {
    /**
     * Name of the courier
     */
    val name: String

    /**
     * Send a [Parcel]
     *
     * @return A result object indicating whether or not the send was successful
     */
    fun send(parcel: Parcel): Completable
}
