/*
 * Holds four dependencies as lateinit properties with no constructor arguments, so they must be
 * assigned after construction, and NotificationInjector declares an inject method for that;
 * reading one first throws.
 */
package co.brimevio.plus.notification.tasks

import co.brimevio.plus.internal.InternalSettings
import co.brimevio.plus.notification.NotificationController
import co.brimevio.plus.notification.NotificationErrorHandler
import co.brimevio.plus.notification.NotificationStatusReporter

class NotificationBuildTask {
    lateinit var notificationController: NotificationController
    lateinit var notificationErrorHandler: NotificationErrorHandler
    lateinit var notificationStatusReporter: NotificationStatusReporter
    lateinit var internalSettings: InternalSettings
}
