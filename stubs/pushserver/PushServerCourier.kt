package pushserver

import co.brimevio.plus.messaging.Parcel
import co.brimevio.plus.messaging.ParcelTooBigException
import co.brimevio.plus.providers2.Courier
import com.squareup.moshi.JsonAdapter
import io.reactivex.Completable

/**
 * Stand-in for the Firebase Cloud Messaging upstream channel: hands each parcel, as JSON, to the
 * push server stand-in, refusing what FCM would refuse for its size
 */
class PushServerCourier(private val adapter: JsonAdapter<Parcel>) : Courier {
    override val name = "FCM"

    override fun send(parcel: Parcel): Completable = Completable.fromAction {
        val json = adapter.toJson(parcel)
        if (json.toByteArray().size > MAX_PARCEL_BYTES) throw ParcelTooBigException("Parcel ${parcel.parcelId} is ${json.length} chars")
        PushServer.receive(json)
    }

    companion object {
        /**
         * FCM carries at most 4 KB of data in a message
         */
        const val MAX_PARCEL_BYTES = 4096
    }
}
