package co.brimevio.plus.providers2

import co.brimevio.plus.messaging.Parcel
import io.reactivex.functions.Function

/**
 * Applies the received stamp data to the parcel through the Stamper
 */
internal class StampApplier(
        val stamper: Stamper,
        val parcel: Parcel
): Function<MutableMap<String, Any>, Any> {
    /**
     * The parcel is fixed at construction, so every stamp is applied to that same parcel.
     */
    override fun apply(stamp: MutableMap<String, Any>): Any = stamper.applyStamp(parcel, stamp)
}
