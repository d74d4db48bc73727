/*
 * File-private adapter: each RxJava Consumer value is passed to the wrapped function.
 */
package co.brimevio.plus.utils.rx

import io.reactivex.functions.Consumer

private class Function1Consumer(private val function: (Any?) -> Unit) : Consumer<Any?> {
    override fun accept(t: Any?) = function(t)
}
