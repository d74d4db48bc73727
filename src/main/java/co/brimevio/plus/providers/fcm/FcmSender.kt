/*
 * Acts as an upstream Courier. send encodes the parcel to JSON with an adapter built from the
 * registrar's settings Moshi and hands it to PushServer.receive, whose answer decides the
 * Completable's outcome.
 */
package co.brimevio.plus.providers.fcm

import co.brimevio.plus.messaging.Parcel
import co.brimevio.plus.messaging.ParcelTooBigException
import co.brimevio.plus.messaging.fcm.FcmClient
import co.brimevio.plus.providers2.Courier
import io.reactivex.Completable
import pushserver.PushServer

/**
 * Stand-in for the Firebase Cloud Messaging upstream sender (FCM cannot be had here): the courier
 * handing each parcel, as JSON, to the push-server stand-in
 */
class FcmSender(val fcmClient: FcmClient, val fcmRegistrar: FcmRegistrar) : Courier {
    override val name = "FCM"

    /**
     * Built once per sender, so every parcel it sends uses the same adapter.
     */
    private val adapter = Parcel.Adapter(fcmRegistrar.internalSettings.moshi)

    /**
     * Completes when the server takes the parcel; without an answer it never ends
     */
    override fun send(parcel: Parcel): Completable = Completable.create {
        // The call runs on subscription and again on each resubscription, so a retry sends the
        // parcel again.
        when (PushServer.receive(adapter.toJson(parcel))) {
            PushServer.Answer.TAKEN -> it.onComplete()
            PushServer.Answer.TOO_BIG -> it.onError(ParcelTooBigException("Parcel ${parcel.parcelId} is too big for FCM"))
            null -> {}
        }
    }
}
