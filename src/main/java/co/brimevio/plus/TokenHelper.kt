/*
 * Holds the MessagingService it is built with and adds no behavior.
 */
package co.brimevio.plus

import co.brimevio.plus.messaging.MessagingService

class TokenHelper(val messagingService: MessagingService)
