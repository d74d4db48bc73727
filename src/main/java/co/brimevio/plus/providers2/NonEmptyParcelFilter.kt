package co.brimevio.plus.providers2

/**
 * Checks whether the StampedParcel passed is not empty
 */
internal object NonEmptyParcelFilter : io.a.d.e_2<StampedParcel> {
    /**
     * A parcel with no messages gives false and is dropped.
     */
    override fun a(parcel: StampedParcel): Boolean = parcel.messages.isNotEmpty()
}
