package co.brimevio.plus.providers2

import co.brimevio.plus.messaging.Parcel
import co.brimevio.plus.utils.log.PushLogger

/**
 * Sends the received parcel through all available couriers and creates a result which indicates
 * whether a send operation was successful
 */
internal class ParcelSendChain(val sender: UpstreamSender): io.a.d.d_2<Parcel, Any> {
    override fun a(parcel: Parcel): Any {
        // An empty parcel never reaches a courier. It is logged and answered with true, the same
        // value a successful send gives.
        return if (parcel.messages.isEmpty()) {
            PushLogger.warn("Messaging",
                    "Attempting to send empty parcel, ignoring parcel")
            io.a.s.a(true)
        } else {
            sender.courierProvider.couriers
                    .g(CourierSendStep(this, parcel))
                    .d(NonFailureFilter)
                    .j()
                    .e(SendResultsCheck(this, parcel))
        }
    }
}
