package co.brimevio.plus.providers2

/**
 * Checks whether a send operation has not been failed
 */
internal object NonFailureFilter : io.a.d.e_2<UpstreamSender.SendResult> {
    /**
     * Timeout and TooBig results pass; only Failure results are removed.
     */
    override fun a(result: UpstreamSender.SendResult): Boolean =
            result !is UpstreamSender.SendResult.Failure
}
