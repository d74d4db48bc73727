package co.brimevio.plus.providers2

/**
 * Filters boolean values which are true
 */
internal object BooleanPassFilter : io.a.d.e_2<Boolean> {
    /**
     * The value passes through unchanged; false values are filtered out.
     */
    override fun a(value: Boolean) = value
}
