package co.brimevio.plus.analytics.factory

import io.reactivex.functions.Function

object GoalEventMapper : Function<GoalTarget, ButtonClickGoalData> {
    /**
     * Relies on ActivityButtonGoalPredicate running first; other targets throw ClassCastException.
     */
    override fun apply(t: GoalTarget): ButtonClickGoalData {
        return t as ButtonClickGoalData
    }
}
