package co.brimevio.plus.analytics.goal

/**
 * A fragment as a goal names it: its class name, the id of its container and, per version code of
 * the app, the name its class has in that build
 */
data class GoalMessageFragmentInfo(
        val actualName: String,
        val containerId: String,
        val fragmentIds: Map<Long, String>
)
