package co.brimevio.plus.providers2

import io.reactivex.functions.Consumer

/**
 * Handles the result of sending a parcel through a courier
 */
internal class SendOutcomeHandler(val flow: CourierSendStep,
                                  val courier: Courier): Consumer<UpstreamSender.SendResult> {
    override fun accept(result: UpstreamSender.SendResult) {
        // The parcel and the courier that produced this result are passed on together.
        flow.chain.sender.handleResult(flow.parcel, courier, result)
    }
}
