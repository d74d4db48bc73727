/*
 * Wires the SDK together at app start. It builds the core component, hooks the activity lifecycle,
 * and registers the component graphs in ServiceLocator so other code can look them up by
 * interface. It then starts the analytics, messaging and SentryConfigContext listeners and
 * schedules the first data collection. Registration comes before the listeners start, so lookups
 * made from their callbacks can find the graphs.
 */
package co.brimevio.plus

import android.app.Application
import co.brimevio.plus.analytics.di.AnalyticsComponentImpl
import co.brimevio.plus.analytics.di.SessionComponent
import co.brimevio.plus.component.AppComponent
import co.brimevio.plus.datalytics.component.DatalyticsComponent
import co.brimevio.plus.datalytics.component.DatalyticsInjector
import co.brimevio.plus.datalytics.tasks.DatalyticsCollectionTask
import co.brimevio.plus.internal.ServiceLocator
import co.brimevio.plus.notification.component.NotificationComponent
import co.brimevio.plus.notification.dagger.NotificationInjector
import co.brimevio.plus.providers.BrimevioComponent
import co.brimevio.plus.providers.BrimevioModule
import co.brimevio.plus.sentry.handlers.SentryConfigContext
import co.brimevio.plus.utils.millis
import co.brimevio.plus.utils.log.LogLevel
import co.brimevio.plus.utils.log.LogcatLogHandler
import co.brimevio.plus.utils.log.PushLogger

/**
 * Starts the SDK with the app
 */
object BrimevioInitializer {
    @JvmStatic
    fun start(application: Application) {
        // Adding the logcat handler first means every later step can already log.
        PushLogger.addHandler(LogcatLogHandler("Brimevio", LogLevel.INFO, includeLogData = true, useFullTags = true))
        val core = BrimevioComponent(BrimevioModule(application.applicationContext))
        application.registerActivityLifecycleCallbacks(core.brimevioLifecycle())
        core.taskManager()
        ServiceLocator.register(AppComponent::class.java, core)
        val analytics = AnalyticsComponentImpl(core)
        ServiceLocator.register(SessionComponent::class.java, analytics)
        // activityCreations is a PublishSubject with no replay, so only activities created after
        // this subscription get their fragments watched.
        core.brimevioLifecycle().activityCreations.subscribe(analytics.analyticsStore.appLifecycleListener::watch)
        analytics.sessionFlow.listen()
        analytics.analyticsSender.listen()
        ServiceLocator.register(NotificationInjector::class.java, NotificationComponent(core))
        ServiceLocator.register(DatalyticsInjector::class.java, DatalyticsComponent(core))
        // Each message the FCM client delivers is handed to the messaging service's
        // onMessageReceived.
        core.fcmClient().listen(core.messagingService()::onMessageReceived)
        SentryConfigContext(core.messagingService(), core.internalServices()).listen()
        // A zero initial delay lets the task manager run the first collection as soon as it can.
        core.taskManager().scheduleTask(DatalyticsCollectionTask.Options, initialDelay = millis(0))
    }
}
