/*
 * File-private adapter letting a no-argument Kotlin function serve as an RxJava Action.
 */
package co.brimevio.plus.utils.rx

import io.reactivex.functions.Action

private class ZeroArgAction(private val function: () -> Unit) : Action {
    override fun run() = function()
}
