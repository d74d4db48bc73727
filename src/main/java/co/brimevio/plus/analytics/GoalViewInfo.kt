package co.brimevio.plus.analytics

/**
 * The fragment a goal is on: its class name, its name in this build of the app (when the class
 * name is obfuscated), the id of its container and its activity
 */
data class GoalViewInfo(
        val fragmentName: String,
        val fragmentAlias: String?,
        val fragmentId: String,
        val activityName: String
)
