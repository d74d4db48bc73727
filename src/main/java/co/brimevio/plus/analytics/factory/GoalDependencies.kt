/*
 * Holds the messaging service and session-id source that goal tasks use to send goal messages.
 */
package co.brimevio.plus.analytics.factory

import co.brimevio.plus.analytics.core.AnalyticsConfig
import co.brimevio.plus.messaging.MessagingService

class GoalDependencies(
        val messagingService: MessagingService,
        val sessionIdProvider: AnalyticsConfig
)
