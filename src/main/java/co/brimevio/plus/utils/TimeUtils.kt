/*
 * toTime(0) gives a zero-length Time, while toTime(-1) gives null.
 */
package co.brimevio.plus.utils

object TimeUtils {
    /**
     * A time given in milliseconds; a negative one means none
     */
    fun toTime(millis: Int): Time? = if (millis < 0) null else millis(millis.toLong())
}
