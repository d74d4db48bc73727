package co.brimevio.plus.messaging

/**
 * A parcel is larger than a courier can carry
 */
class ParcelTooBigException(message: String) : Exception(message)
