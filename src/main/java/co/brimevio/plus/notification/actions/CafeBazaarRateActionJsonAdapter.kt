/*
 * Reads a store rating action; its object needs no fields of its own.
 */
package co.brimevio.plus.notification.actions

import com.squareup.moshi.Moshi

internal class CafeBazaarRateActionJsonAdapter(val moshi: Moshi) : ActionJsonAdapter<CafeBazaarRateAction>() {
    override fun fromFields(fields: Map<*, *>) = CafeBazaarRateAction()
}
