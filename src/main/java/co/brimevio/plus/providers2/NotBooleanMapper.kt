package co.brimevio.plus.providers2

import io.reactivex.functions.Function

/**
 * Converts the received boolean to its negation
 */
internal object NotBooleanMapper : Function<Boolean, Boolean> {
    /**
     * Used so that having pending messages becomes false.
     */
    override fun apply(value: Boolean) = !value
}
