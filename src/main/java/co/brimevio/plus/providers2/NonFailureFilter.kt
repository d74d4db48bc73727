package co.brimevio.plus.providers2

import io.reactivex.functions.Predicate

/**
 * Checks whether a send operation has not been failed
 */
internal object NonFailureFilter : Predicate<UpstreamSender.SendResult> {
    /**
     * Timeout and TooBig results pass; only Failure results are removed.
     */
    override fun test(result: UpstreamSender.SendResult): Boolean =
            result !is UpstreamSender.SendResult.Failure
}
