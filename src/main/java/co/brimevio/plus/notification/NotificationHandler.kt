/*
 * Keeps the context, alarm, messaging service and internal settings it is built with as read-only
 * properties.
 */
package co.brimevio.plus.notification

import android.content.Context
import co.brimevio.plus.internal.InternalSettings
import co.brimevio.plus.messaging.MessagingService

class NotificationHandler(
        val context: Context,
        val fcmAlarm: FcmAlarm,
        val messagingService: MessagingService,
        val internalSettings: InternalSettings
)
