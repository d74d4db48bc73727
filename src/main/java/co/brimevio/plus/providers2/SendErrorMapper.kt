package co.brimevio.plus.providers2

import co.brimevio.plus.messaging.ParcelTooBigException
import co.brimevio.plus.providers2.UpstreamSender.SendResult
import java.util.concurrent.TimeoutException
import io.reactivex.Single
import io.reactivex.functions.Function

/**
 * This mapper returns proper SendResult subclass based on the given exception.
 */
internal object SendErrorMapper : Function<Throwable, Single<SendResult>> {
    override fun apply(ex: Throwable): Single<SendResult> {
        // Only timeouts and oversized parcels get their own results. Any other error becomes a
        // Failure that keeps the exception.
        return when (ex) {
            is TimeoutException -> Single.just(SendResult.Timeout)
            is ParcelTooBigException -> Single.just(SendResult.TooBig)
            else -> Single.just(SendResult.Failure(ex))
        }
    }
}
