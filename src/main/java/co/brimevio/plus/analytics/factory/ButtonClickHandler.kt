/*
 * Tracks button goals by installing ClickListener as a view's accessibility delegate. A clicked
 * Android view sends a TYPE_VIEW_CLICKED accessibility event, and the listener then runs
 * ButtonGoalReachedTask on the cpuThread scheduler. The handler holds the messaging service and
 * the analytics.core AnalyticsConfig that supplies the session id.
 */
package co.brimevio.plus.analytics.factory

import android.view.View
import android.view.accessibility.AccessibilityEvent
import co.brimevio.plus.analytics.core.AnalyticsConfig
import co.brimevio.plus.internal.cpuThread
import co.brimevio.plus.messaging.MessagingService
import co.brimevio.plus.utils.log.PushLogger
import io.reactivex.Completable

class ButtonClickHandler(val messagingService: MessagingService, val sessionIdProvider: AnalyticsConfig) {
    /**
     * Sends the goal reached message of [data] on every click of its button; it learns of the click
     * as the button reports it, so the button's own click listener stays
     */
    class ClickListener(val data: ButtonClickGoalData, val outer: ButtonClickHandler) : View.AccessibilityDelegate() {
        override fun sendAccessibilityEvent(host: View, eventType: Int) {
            // Calling super keeps the view's normal accessibility event handling.
            super.sendAccessibilityEvent(host, eventType)
            if (eventType == AccessibilityEvent.TYPE_VIEW_CLICKED) Completable.fromCallable(ButtonGoalReachedTask(this))
                    .subscribeOn(cpuThread())
                    .subscribe({}, { PushLogger.error("Goal", "Error sending button goal", it) })
        }
    }
}
