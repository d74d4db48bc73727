/*
 * Keeps the messaging service and error handler it is built with as properties.
 */
package co.brimevio.plus.notification

import co.brimevio.plus.messaging.MessagingService

class NotificationStatusReporter(
        val messagingService: MessagingService,
        val notificationErrorHandler: NotificationErrorHandler
)
