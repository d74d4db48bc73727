/*
 * Stamps a parcel, sends it through ServiceController's couriers and logs the outcomes. send fills
 * one stamp map from every stamper, then passes it through StampedParcelMapper and
 * NonEmptyParcelFilter. A value the filter keeps is logged and sent through ParcelSendChain. A
 * dropped value yields PendingMessagesCheck's answer instead, so the Single always gives exactly
 * one Boolean.
 */
package co.brimevio.plus.providers2

import co.brimevio.plus.internal.InternalSettings
import co.brimevio.plus.messaging.MessagingService
import co.brimevio.plus.messaging.Parcel
import co.brimevio.plus.utils.log.PushLogger
import com.squareup.moshi.JsonAdapter
import io.reactivex.Single
import java.util.concurrent.TimeUnit

/**
 * Sends parcels of upstream messages through the couriers
 */
class UpstreamSender(
        val messagingService: MessagingService,
        val serviceController: ServiceController,
        val internalSettings: InternalSettings
) {
    /**
     * Outcome of one courier send; handleResult logs each kind and logResults reports them by
     * class name.
     */
    sealed class SendResult {
        object Accepted : SendResult()
        object Timeout : SendResult()
        object TooBig : SendResult()
        class Failure(val error: Throwable) : SendResult()
    }

    val parcelAdapter: JsonAdapter<Parcel> = Parcel.Adapter(internalSettings.moshi)

    /**
     * Stamps the parcel and sends it through every courier. Gives true when it needs no more
     * sending: sent, or empty with no messages pending
     */
    fun send(parcel: Parcel): Single<Boolean> {
        // The map is built when send is called, not on subscription, so stampers run even if the
        // returned Single is never subscribed.
        val stamp = mutableMapOf<String, Any>()
        serviceController.stampers.forEach { StampApplier(it, parcel).apply(stamp) }
        return Single.just(stamp)
                .map(StampedParcelMapper(parcel))
                .filter(NonEmptyParcelFilter)
                .doOnSuccess(ParcelSendLogger(this))
                .flatMapSingleElement(ParcelSendChain(this))
                .switchIfEmpty(Single.fromCallable(PendingMessagesCheck(this)))
    }

    /**
     * A courier that has not answered within [SEND_TIMEOUT_SECONDS] gives Timeout
     */
    fun sendParcel(parcel: Parcel, courier: Courier): Single<SendResult> =
            courier.send(parcel)
                    .timeout(SEND_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .toSingleDefault<SendResult>(SendResult.Accepted)
                    .onErrorResumeNext(SendErrorMapper)

    /**
     * Accepted is logged at trace and the other three kinds at warn; only Failure attaches an
     * error.
     */
    fun handleResult(parcel: Parcel, courier: Courier, result: SendResult) {
        val args = arrayOf<Pair<String, Any?>>("Id" to parcel.parcelId, "Courier" to courier.name)
        when (result) {
            SendResult.Accepted -> PushLogger.trace("Messaging", "Parcel was sent", *args)
            SendResult.Timeout -> PushLogger.warn("Messaging", "Sending parcel timed out", null, *args)
            SendResult.TooBig -> PushLogger.warn("Messaging", "Parcel is too big for the courier", null, *args)
            is SendResult.Failure -> PushLogger.warn("Messaging", "Sending parcel failed", result.error, *args)
        }
    }

    fun logResults(parcel: Parcel, results: List<SendResult>) {
        // Results appear as simple class names, e.g. [Accepted, Timeout].
        PushLogger.debug("Messaging", "Parcel send results", "Id" to parcel.parcelId,
                "Results" to results.map { it.javaClass.simpleName })
    }

    companion object {
        /**
         * Time limit for one courier send in sendParcel. A courier still silent after 30 seconds
         * raises a timeout error, which SendErrorMapper turns into a SendResult.
         */
        const val SEND_TIMEOUT_SECONDS = 30L
    }
}
