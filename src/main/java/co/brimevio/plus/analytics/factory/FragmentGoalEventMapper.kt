package co.brimevio.plus.analytics.factory

import io.reactivex.functions.Function

object FragmentGoalEventMapper : Function<GoalTarget, ButtonClickGoalData> {
    /**
     * Relies on FragmentButtonGoalPredicate running first; other targets throw ClassCastException.
     */
    override fun apply(t: GoalTarget): ButtonClickGoalData {
        return t as ButtonClickGoalData
    }
}
