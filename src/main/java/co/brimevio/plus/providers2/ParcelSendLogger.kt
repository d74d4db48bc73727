package co.brimevio.plus.providers2

import co.brimevio.plus.messaging.Parcel
import co.brimevio.plus.utils.log.PushLogger
import io.reactivex.functions.Consumer

/**
 * Logs the parcels to be sent
 */
internal class ParcelSendLogger(val sender: UpstreamSender): Consumer<Parcel> {
    override fun accept(parcel: Parcel) {
        // The parcel is serialized only for this log. Its size is the character count of that JSON
        // text, not a byte count.
        val parcelString = sender.parcelAdapter.toJson(parcel)
        PushLogger.trace("Messaging", "Sending parcel",
                "Parcel" to parcelString, "Size" to parcelString.length,
                "Id" to parcel.parcelId)
    }
}
