package co.brimevio.plus.providers2

/**
 * Converts the received boolean to its negation
 */
internal object NotBooleanMapper : io.a.d.d_2<Boolean, Boolean> {
    /**
     * Used so that having pending messages becomes false.
     */
    override fun a(value: Boolean) = !value
}
