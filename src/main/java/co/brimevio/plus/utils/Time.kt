/*
 * Pairs a count with a TimeUnit; millis and hours are shortcuts for building one.
 */
package co.brimevio.plus.utils

import java.util.concurrent.TimeUnit

/**
 * An amount of time in the given unit
 */
class Time(val value: Long, val unit: TimeUnit) {
    /**
     * For example, hours(2) gives 7200000.
     */
    fun toMillis() = unit.toMillis(value)
}

fun millis(value: Long) = Time(value, TimeUnit.MILLISECONDS)

fun hours(value: Long) = Time(value, TimeUnit.HOURS)
