/*
 * Goal kinds; their lowercased names appear as goal_type in JSON.
 */
package co.brimevio.plus.analytics.goal

enum class GoalType {
    ACTIVITY_REACH,
    FRAGMENT_REACH,
    BUTTON_CLICK
}
