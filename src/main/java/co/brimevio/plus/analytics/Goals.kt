/*
 * Pure helpers over goal data: an ordered funnel check, a check of view values against targets,
 * and two readings of the values the watched views showed.
 */
package co.brimevio.plus.analytics

import co.brimevio.plus.analytics.factory.ViewGoalData

/**
 * True when the screens of the goal's funnel were all reached in the session, in their order
 */
fun funnelsAreAllReached(goalFunnel: List<String>, sessionFunnel: List<String>): Boolean {
    // One iterator is shared by every step, so each match resumes after the previous one, which
    // enforces order.
    val session = sessionFunnel.iterator()
    // For example, goal [A, C] with session [A, B, C] is true. Goal [C, A] is false because
    // finding C consumes A. An empty goal is always true.
    return goalFunnel.all { step -> session.asSequence().any { it == step } }
}

/**
 * True when every watched view shows one of its target values (any value when it has none)
 */
fun hasValidProperties(properties: List<ViewGoalData>): Boolean =
        properties.all { it.targetValues.isEmpty() || it.currentValue in it.targetValues }

/**
 * The value each watched view showed, by view id
 */
fun List<ViewGoalData>.toAttributes(): Map<String, String?> = associate { it.viewId to it.currentValue }

/**
 * The values the watched views showed
 */
fun List<ViewGoalData>.toTags(): List<String> = mapNotNull { it.currentValue }
