/*
 * Builds and sends a goal-reached message for a button click, wrapped as a Callable so the send
 * can be deferred. It reads the view goals, goal label and session id through the click listener's
 * data and outer references. It logs the session id, then passes the message to the messaging
 * service at SOON priority.
 */
package co.brimevio.plus.analytics.factory

import co.brimevio.plus.analytics.goal.GoalType
import co.brimevio.plus.analytics.messages.upstream.GoalReachedMessage
import co.brimevio.plus.analytics.toAttributes
import co.brimevio.plus.analytics.toTags
import co.brimevio.plus.messaging.SendPriority
import co.brimevio.plus.utils.log.PushLogger
import java.util.concurrent.Callable

internal class ButtonGoalReachedTask(private val owner: ButtonClickHandler.ClickListener): Callable<Unit> {
    override fun call() {
        sendButtonGoalMessage()
    }

    /**
     * Sends a goal reached message for the button goal of [owner]
     */
    fun sendButtonGoalMessage() {
        val attrs = owner.data.viewGoals.toAttributes()
        val tags = owner.data.viewGoals.toTags()
        // Only view-goal attributes and tags are filled in; the last two list arguments are always
        // empty for a button goal.
        val message = GoalReachedMessage(
                owner.outer.sessionIdProvider.currentSessionId(),
                GoalType.BUTTON_CLICK,
                owner.data.goalLabel,
                attrs,
                tags,
                emptyList(),
                emptyList()
        )
        PushLogger.info("Analytics", "Goal", "Button goal has been reached",
                "Session Id" to owner.outer.sessionIdProvider.currentSessionId())
        owner.outer.messagingService.sendMessage(message, SendPriority.SOON)
    }
}
