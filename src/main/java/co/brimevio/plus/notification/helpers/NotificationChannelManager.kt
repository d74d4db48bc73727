/*
 * Keeps the Context it is constructed with as a property.
 */
package co.brimevio.plus.notification.helpers

import android.content.Context

class NotificationChannelManager(val context: Context)
