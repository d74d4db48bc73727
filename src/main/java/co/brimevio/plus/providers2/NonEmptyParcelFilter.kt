package co.brimevio.plus.providers2

import io.reactivex.functions.Predicate

/**
 * Checks whether the StampedParcel passed is not empty
 */
internal object NonEmptyParcelFilter : Predicate<StampedParcel> {
    /**
     * A parcel with no messages gives false and is dropped.
     */
    override fun test(parcel: StampedParcel): Boolean = parcel.messages.isNotEmpty()
}
