package co.brimevio.plus.providers2

/**
 * A downstream message holding its id, its type and its raw data
 */
internal open class RawDownstreamMessage(
        val messageId: String,
        val type: Int,
        val rawData: Any
) {
    /**
     * Only the id and type are printed; rawData is left out.
     */
    override fun toString(): String {
        return "RawDownstreamMessage[Id=$messageId Type=$type]"
    }
}
