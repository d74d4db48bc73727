package co.brimevio.plus.analytics.factory

import android.view.View
import co.brimevio.plus.analytics.core.AnalyticsConfig
import co.brimevio.plus.internal.cpuThread
import co.brimevio.plus.messaging.MessagingService
import co.brimevio.plus.utils.log.PushLogger
import io.reactivex.Completable

class ButtonClickHandler(val postOffice: MessagingService, val sessionIdProvider: AnalyticsConfig) {
    /**
     * Sends the goal reached message of [data] on every click of its button
     */
    class ClickListener(val data: ButtonClickGoalData, val outer: ButtonClickHandler) : View.OnClickListener {
        override fun onClick(view: View) {
            Completable.fromCallable(ButtonGoalReachedTask(this))
                    .subscribeOn(cpuThread())
                    .subscribe({}, { PushLogger.error("Goal", "Error sending button goal", it) })
        }
    }
}
