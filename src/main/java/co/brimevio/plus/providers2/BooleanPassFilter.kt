package co.brimevio.plus.providers2

import io.reactivex.functions.Predicate

/**
 * Filters boolean values which are true
 */
internal object BooleanPassFilter : Predicate<Boolean> {
    /**
     * The value passes through unchanged; false values are filtered out.
     */
    override fun test(value: Boolean) = value
}
