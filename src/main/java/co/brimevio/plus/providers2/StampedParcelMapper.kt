package co.brimevio.plus.providers2

import co.brimevio.plus.messaging.Parcel
import io.reactivex.functions.Function

/**
 * Converts received stamp data and the parcel to StampedParcel
 */
internal class StampedParcelMapper(val parcel: Parcel):
        Function<MutableMap<String, Any>, StampedParcel> {
    override fun apply(map: MutableMap<String, Any>): StampedParcel {
        // The map is stored as given and not copied, so later changes to it show in the stamp.
        return StampedParcel(parcel, map)
    }

}
