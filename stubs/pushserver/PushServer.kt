package pushserver

import java.io.IOException
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Stand-in for the push server that receives the SDK's upstream parcels (through Firebase Cloud
 * Messaging, which cannot be had here): keeps every parcel it takes, as JSON text, answers too-big
 * past FCM's size limit, and can be switched to give no answer or to fail
 */
object PushServer {
    /**
     * FCM carries at most 4 KB of data in a message
     */
    const val MAX_PARCEL_BYTES = 4096

    enum class Answer { TAKEN, TOO_BIG }

    enum class Mode { ANSWER, NO_ANSWER, FAIL }

    val parcels: MutableList<String> = CopyOnWriteArrayList()

    /**
     * How the server meets the parcels that come next
     */
    @Volatile
    var mode = Mode.ANSWER

    /**
     * Gives null when it does not answer; throws when it fails
     */
    fun receive(parcelJson: String): Answer? = when (mode) {
        Mode.NO_ANSWER -> null
        Mode.FAIL -> throw IOException("Push server failed")
        Mode.ANSWER -> if (parcelJson.toByteArray().size > MAX_PARCEL_BYTES) Answer.TOO_BIG
                       else Answer.TAKEN.also { parcels.add(parcelJson) }
    }
}
