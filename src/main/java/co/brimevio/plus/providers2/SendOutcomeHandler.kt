package co.brimevio.plus.providers2

/**
 * Handles the result of sending a parcel through a courier
 */
internal class SendOutcomeHandler(val flow: CourierSendStep,
                                  val courier: Courier): io.a.d.c_2<UpstreamSender.SendResult> {
    override fun a(result: UpstreamSender.SendResult) {
        // The parcel and the courier that produced this result are passed on together.
        flow.chain.sender.handleResult(flow.parcel, courier, result)
    }
}
