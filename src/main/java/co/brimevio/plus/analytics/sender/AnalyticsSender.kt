package co.brimevio.plus.analytics.sender

import co.brimevio.plus.analytics.factory.ReachGoalsHub
import co.brimevio.plus.messaging.MessagingService

class AnalyticsSender(val messagingService: MessagingService, val reachGoalsHub: ReachGoalsHub)
