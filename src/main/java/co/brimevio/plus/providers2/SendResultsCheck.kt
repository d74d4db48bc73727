package co.brimevio.plus.providers2

import co.brimevio.plus.messaging.Parcel
import io.reactivex.functions.Function

/**
 * Checks the results of sending messages through couriers. Returns true if any of them was
 * accepted or if all of them were too big
 */
internal class SendResultsCheck(
        val chain: ParcelSendChain,
        val parcel: Parcel):
        Function<List<UpstreamSender.SendResult>, Boolean> {
    override fun apply(results: List<UpstreamSender.SendResult>): Boolean {
        // The results are logged before the verdict is made.
        chain.sender.logResults(parcel, results)
        // A Timeout alone never counts. For example, [TooBig, Timeout] gives false, while [TooBig,
        // TooBig] gives true.
        return results.any { it is UpstreamSender.SendResult.Accepted } ||
                results.isNotEmpty() && results.all { it is UpstreamSender.SendResult.TooBig }
    }
}
