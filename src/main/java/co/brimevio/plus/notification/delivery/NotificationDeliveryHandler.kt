/*
 * Holds the messaging service, notification controller and status reporter it is constructed with,
 * as read-only properties; it adds no logic.
 */
package co.brimevio.plus.notification.delivery

import co.brimevio.plus.messaging.MessagingService
import co.brimevio.plus.notification.NotificationController
import co.brimevio.plus.notification.NotificationStatusReporter

class NotificationDeliveryHandler(
        val messagingService: MessagingService,
        val notificationController: NotificationController,
        val notificationStatusReporter: NotificationStatusReporter
)
