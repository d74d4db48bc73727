/*
 * SOON is the only priority, and its 5000 ms becomes the TaskManager delay for the upstream
 * sender.
 */
package co.brimevio.plus.messaging

import co.brimevio.plus.utils.Time
import co.brimevio.plus.utils.millis

/**
 * How long the upstream sender waits, after a message is queued, before it sends what is pending
 */
enum class SendPriority(val delay: Time) {
    SOON(millis(5000))
}
