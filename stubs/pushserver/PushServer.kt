package pushserver

import java.util.concurrent.CopyOnWriteArrayList

/**
 * Stand-in for the push server that receives the SDK's upstream parcels (through Firebase Cloud
 * Messaging, which cannot be had here): keeps every parcel it receives, as JSON text
 */
object PushServer {
    val parcels: MutableList<String> = CopyOnWriteArrayList()

    fun receive(parcelJson: String) {
        parcels.add(parcelJson)
    }
}
