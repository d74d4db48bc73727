/*
 * Carries the messaging service and the AnalyticsConfig held as sessionIdProvider.
 */
package co.brimevio.plus.analytics.factory

import co.brimevio.plus.analytics.core.AnalyticsConfig
import co.brimevio.plus.messaging.MessagingService

class GoalReachDependencies(val messagingService: MessagingService, val sessionIdProvider: AnalyticsConfig)
