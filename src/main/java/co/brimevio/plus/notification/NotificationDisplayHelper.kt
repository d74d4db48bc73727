/*
 * Holds the notification controller and image downloader it is built with, as read-only
 * properties.
 */
package co.brimevio.plus.notification

import co.brimevio.plus.notification.utils.ImageDownloader

class NotificationDisplayHelper(
        val notificationController: NotificationController,
        val imageDownloader: ImageDownloader
)
