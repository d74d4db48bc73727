package co.brimevio.plus.providers2

import co.brimevio.plus.messaging.ParcelTooBigException
import co.brimevio.plus.providers2.UpstreamSender.SendResult
import java.util.concurrent.TimeoutException

/**
 * This mapper returns proper SendResult subclass based on the given exception.
 */
internal object SendErrorMapper : io.a.d.d_2<Throwable, io.a.s<SendResult>> {
    override fun a(ex: Throwable): io.a.s<SendResult> {
        // Only timeouts and oversized parcels get their own results. Any other error becomes a
        // Failure that keeps the exception.
        return when (ex) {
            is TimeoutException -> io.a.s.a(SendResult.Timeout)
            is ParcelTooBigException -> io.a.s.a(SendResult.TooBig)
            else -> io.a.s.a(SendResult.Failure(ex))
        }
    }
}
