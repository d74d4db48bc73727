/*
 * Funnel lists shared process-wide by all goal checks. Being copy-on-write, they can be iterated
 * while another thread adds a name.
 */
package co.brimevio.plus.analytics.factory

import java.util.concurrent.CopyOnWriteArrayList

object GoalRegistry {
    /**
     * The activities of the current session, in the order they were started
     */
    val activityFunnelNames: MutableList<String> = CopyOnWriteArrayList()

    /**
     * The fragments of the current session, in the order they were reached
     */
    val fragmentFunnelNames: MutableList<String> = CopyOnWriteArrayList()
}
