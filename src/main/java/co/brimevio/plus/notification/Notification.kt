/*
 * Gathers the context, alarm, error handler, image downloader, stored services and settings into
 * one object with read-only properties and no behaviour.
 */
package co.brimevio.plus.notification

import android.content.Context
import co.brimevio.plus.internal.InternalServices
import co.brimevio.plus.internal.InternalSettings
import co.brimevio.plus.notification.utils.ImageDownloader

class Notification(
        val context: Context,
        val fcmAlarm: FcmAlarm,
        val notificationErrorHandler: NotificationErrorHandler,
        val imageDownloader: ImageDownloader,
        val internalServices: InternalServices,
        val internalSettings: InternalSettings
)
