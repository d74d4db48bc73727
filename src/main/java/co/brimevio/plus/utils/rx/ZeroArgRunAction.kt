/*
 * File-private RxJava Action whose run calls the function; anything it throws escapes run.
 */
package co.brimevio.plus.utils.rx

import io.reactivex.functions.Action

private class ZeroArgRunAction(private val function: () -> kotlin.Unit) : Action {
    override fun run() = function()
}
