/*
 * Performs a notification action on an IO thread each time the service is started. It fills its
 * fields from the NotificationInjector, then decodes the message and the action handler from the
 * intent with the SDK's Moshi. It then runs an ActionTask with them. On success or failure, the
 * service stops itself for that start id, and START_NOT_STICKY keeps it from being recreated if it
 * is killed.
 */
package co.brimevio.plus.notification

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import co.brimevio.plus.internal.InternalSettings
import co.brimevio.plus.internal.ServiceLocator
import co.brimevio.plus.notification.actions.ActionException
import co.brimevio.plus.notification.actionsupport.ActionContext
import co.brimevio.plus.notification.actionsupport.ActionEnvironment
import co.brimevio.plus.notification.actionsupport.ActionHandler
import co.brimevio.plus.notification.actionsupport.ActionTask
import co.brimevio.plus.notification.dagger.NotificationInjector
import co.brimevio.plus.notification.messages.downstream.NotificationMessage
import co.brimevio.plus.utils.log.PushLogger
import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers

/**
 * Runs the action of a tapped notification or dialog button, off the main thread: the intent carries the
 * notification's message ([EXTRA_MESSAGE]) and the action ([EXTRA_ACTION]), both as JSON
 */
class NotificationActionService : Service() {
    lateinit var internalSettings: InternalSettings
    lateinit var context: Context
    lateinit var actionEnvironment: ActionEnvironment
    lateinit var appInstallHelper: AppInstallHelper

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        // Without a registered injector the fields stay unset. The first read of internalSettings
        // then throws inside the callable, and the error branch logs that failure.
        ServiceLocator.getComponent(NotificationInjector::class.java)?.inject(this)
        Completable.fromCallable {
            val message = read(NotificationMessage::class.java, intent.getStringExtra(EXTRA_MESSAGE))
            ActionTask<Unit>(read(ActionHandler::class.java, intent.getStringExtra(EXTRA_ACTION)),
                    ActionContext(message, context, internalSettings)).call()
        }.subscribeOn(Schedulers.io()).subscribe({ stopSelf(startId) }, {
            PushLogger.error("Notification", "Notification action failed", it)
            // stopSelf(startId) stops the service only if this is the latest start, so an action
            // still running for a newer start keeps the service alive.
            stopSelf(startId)
        })
        return START_NOT_STICKY
    }

    private fun <T> read(type: Class<T>, json: String?): T = try {
        // A missing extra becomes an empty string, which Moshi cannot parse; that error, or a null
        // result, is rethrown as ActionException.
        internalSettings.moshi.adapter(type).fromJson(json ?: "")!!
    } catch (e: Exception) {
        throw ActionException("Unreadable notification ${type.simpleName}", e)
    }

    companion object {
        const val EXTRA_MESSAGE = "brimevio_notif_message"
        const val EXTRA_ACTION = "brimevio_notif_action"
    }
}
