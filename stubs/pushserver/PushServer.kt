/*
 * A single shared object: callers set mode and device, receive stores a parcel only when it
 * answers TAKEN, size counted in UTF-8 bytes, and push gives each downstream message a new random
 * message_id.
 */
package pushserver

import java.io.IOException
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Stand-in for the push server that exchanges messages with the SDK (through Firebase Cloud
 * Messaging, which cannot be had here): keeps every upstream parcel it takes, as JSON text, answers
 * too-big past FCM's size limit, and can be switched to give no answer or to fail; pushes downstream
 * messages to the device as FCM data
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
     * Where downstream messages are delivered
     */
    @Volatile
    var device: ((Map<String, String>) -> Unit)? = null

    fun push(type: Int, json: String) {
        device?.invoke(mapOf("message_id" to UUID.randomUUID().toString(), "type" to type.toString(), "data" to json))
    }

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
