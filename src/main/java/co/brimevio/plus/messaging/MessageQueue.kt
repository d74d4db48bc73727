/*
 * Holds the upstream messages waiting to be sent, in a copy-on-write list that other threads can
 * read while messages are added or removed, and counts them by message type. For example, pending
 * types 3, 3 and 7 give pendingCounts {3: 2, 7: 1}. That map is rebuilt on every read, and types
 * with nothing pending are absent. The constructor's client, device info, config, registry and
 * context are only stored.
 */
package co.brimevio.plus.messaging

import android.content.Context
import co.brimevio.plus.AppConfig
import co.brimevio.plus.BrimevioRegistry
import co.brimevio.plus.messaging.fcm.FcmClient
import co.brimevio.plus.utils.DeviceInfo
import java.util.concurrent.CopyOnWriteArrayList

class MessageQueue(
        val fcmClient: FcmClient,
        val deviceInfo: DeviceInfo,
        val appConfig: AppConfig,
        val brimevioRegistry: BrimevioRegistry,
        val context: Context
) {
    /**
     * The upstream messages not sent yet, oldest first
     */
    val pending: MutableList<UpstreamMessage> = CopyOnWriteArrayList()

    /**
     * How many messages of each type are pending
     */
    val pendingCounts: Map<Int, Int>
        get() = pending.groupingBy { it.messageType }.eachCount()
}
