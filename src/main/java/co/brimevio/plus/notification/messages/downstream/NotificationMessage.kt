package co.brimevio.plus.notification.messages.downstream

class NotificationMessage
