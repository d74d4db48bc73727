/*
 * Holds the messaging service and ConfigStore it is built with and adds no behavior.
 */
package co.brimevio.plus

import co.brimevio.plus.messaging.MessagingService
import co.brimevio.plus.utils.ConfigStore

class SessionConfig(val messagingService: MessagingService, val configStore: ConfigStore)
