package co.brimevio.plus.notification.actions

/**
 * A notification action could not be prepared or performed
 */
class ActionException(message: String, cause: Throwable?) : Exception(message, cause)
