/*
 * Bundles a notification message with the Android context and internal settings for an action
 * handler, and resolves the notification component only when an action first asks for it.
 */
package co.brimevio.plus.notification.actionsupport

import android.content.Context
import co.brimevio.plus.internal.InternalSettings
import co.brimevio.plus.internal.ServiceLocator
import co.brimevio.plus.notification.actions.ActionException
import co.brimevio.plus.notification.dagger.NotificationInjector
import co.brimevio.plus.notification.messages.downstream.NotificationMessage

/**
 * A wrapper around the notification message and the objects needed to run its actions.
 */
internal class ActionContext(
        val notification: NotificationMessage,
        val context: Context,
        val internalSettings: InternalSettings
) {
    /**
     * Kotlin's default lazy is synchronized and caches a successful lookup; if the lookup throws,
     * nothing is cached and the next access tries again.
     */
    val notificationInjector: NotificationInjector by lazy {
        // A null component becomes an ActionException, so callers see the failure on first access
        // instead of getting a null.
        ServiceLocator.getComponent(NotificationInjector::class.java)
                ?: throw ActionException("Unable to obtain Notification Component in action", null)
    }
}
