package co.brimevio.plus.providers2

import co.brimevio.plus.messaging.Parcel
import co.brimevio.plus.utils.log.PushLogger
import io.reactivex.Single
import io.reactivex.functions.Function

/**
 * Sends the received parcel through all available couriers and creates a result which indicates
 * whether a send operation was successful
 */
internal class ParcelSendChain(val sender: UpstreamSender): Function<Parcel, Single<Boolean>> {
    override fun apply(parcel: Parcel): Single<Boolean> {
        // An empty parcel never reaches a courier. It is logged and answered with true, the same
        // value a successful send gives.
        return if (parcel.messages.isEmpty()) {
            PushLogger.warn("Messaging",
                    "Attempting to send empty parcel, ignoring parcel")
            Single.just(true)
        } else {
            sender.serviceController.couriers
                    .flatMapSingle(CourierSendStep(this, parcel))
                    .filter(NonFailureFilter)
                    .toList()
                    .map(SendResultsCheck(this, parcel))
        }
    }
}
