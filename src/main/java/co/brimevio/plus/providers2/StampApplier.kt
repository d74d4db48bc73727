package co.brimevio.plus.providers2

import co.brimevio.plus.messaging.Parcel

/**
 * Applies the received stamp data to the parcel through the Stamper
 */
internal class StampApplier(
        val stamper: Stamper,
        val parcel: Parcel
): io.a.d.d_2<MutableMap<String, Any>, Any> {
    /**
     * The parcel is fixed at construction, so every stamp is applied to that same parcel.
     */
    override fun a(stamp: MutableMap<String, Any>): Any = stamper.applyStamp(parcel, stamp)
}
