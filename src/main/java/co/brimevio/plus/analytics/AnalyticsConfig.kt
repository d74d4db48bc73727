/*
 * Holds a messaging service and internal settings. It is unrelated to the analytics.core class of
 * the same name.
 */
package co.brimevio.plus.analytics

import co.brimevio.plus.internal.InternalSettings
import co.brimevio.plus.messaging.MessagingService

class AnalyticsConfig(val messagingService: MessagingService, val internalSettings: InternalSettings)
