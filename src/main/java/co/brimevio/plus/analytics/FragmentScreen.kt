package co.brimevio.plus.analytics

/**
 * The screen a fragment is shown on: its class name, its container id and its activity
 */
class FragmentScreen(
        val fragmentName: String,
        val fragmentId: String,
        val activityName: String
)
