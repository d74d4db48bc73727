package co.brimevio.plus.providers2

import co.brimevio.plus.messaging.Parcel

/**
 * Sends the parcel through the received Courier
 */
internal class CourierSendStep(val chain: ParcelSendChain, val parcel: Parcel):
        io.a.d.d_2<Courier, Any> {
    override fun a(courier: Courier): Any {
        // A new handler is made for each courier, so every result stays tied to its own courier.
        return chain.sender.sendParcel(parcel, courier)
                .a(SendOutcomeHandler(this, courier))
    }
}
