package co.brimevio.plus.notification.messages.downstream

/**
 * A pushed notification, as its tap hands it to the actions; its notification is shown under the id
 * [messageId].hashCode()
 */
class NotificationMessage(val messageId: String)
