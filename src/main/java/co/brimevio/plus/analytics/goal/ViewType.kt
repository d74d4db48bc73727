/*
 * Watched view kinds. GoalsMessage uppercases view_type, so text_view gives TEXT_VIEW.
 */
package co.brimevio.plus.analytics.goal

enum class ViewType {
    TEXT_VIEW
}
