package co.brimevio.plus.providers2

import co.brimevio.plus.messaging.Parcel
import io.reactivex.Single
import io.reactivex.functions.Function

/**
 * Sends the parcel through the received Courier
 */
internal class CourierSendStep(val chain: ParcelSendChain, val parcel: Parcel):
        Function<Courier, Single<UpstreamSender.SendResult>> {
    override fun apply(courier: Courier): Single<UpstreamSender.SendResult> {
        // A new handler is made for each courier, so every result stays tied to its own courier.
        return chain.sender.sendParcel(parcel, courier)
                .doOnSuccess(SendOutcomeHandler(this, courier))
    }
}
