/*
 * currentSessionId returns sessionId as it stands at the moment of the call. A reader before and
 * after SessionFlow.endSession therefore sees two different ids.
 */
package co.brimevio.plus.analytics.core

import co.brimevio.plus.utils.ConfigStore

/**
 * Where the analytics parts read the current session id; the session flow sets it
 */
class AnalyticsConfig(val configStore: ConfigStore) {
    var sessionId = ""

    fun currentSessionId() = sessionId
}
