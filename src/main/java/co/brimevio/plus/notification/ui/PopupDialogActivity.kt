/*
 * Builds an AlertDialog from the intent's extras with one button per text. A tap starts
 * NotificationActionService with the received notification JSON and that button's action JSON,
 * then dismisses the dialog. Any dismissal finishes the activity, so it lives only as long as its
 * dialog.
 */
package co.brimevio.plus.notification.ui

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import co.brimevio.plus.internal.InternalSettings
import co.brimevio.plus.internal.ServiceLocator
import co.brimevio.plus.messaging.MessagingService
import co.brimevio.plus.notification.NotificationActionService
import co.brimevio.plus.notification.actionsupport.ActionEnvironment
import co.brimevio.plus.notification.dagger.NotificationInjector
import co.brimevio.plus.notification.utils.ImageDownloader

/**
 * Shows a notification's dialog; a tapped button's action (JSON) goes to [NotificationActionService]
 */
class PopupDialogActivity : Activity() {
    lateinit var internalSettings: InternalSettings
    lateinit var actionEnvironment: ActionEnvironment
    lateinit var messagingService: MessagingService
    lateinit var imageDownloader: ImageDownloader

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection runs before anything else; if no component is found, the lateinit fields stay
        // unset.
        ServiceLocator.getComponent(NotificationInjector::class.java)?.inject(this)
        val buttons = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        // The dialog is created before the buttons exist; they still appear because the dialog
        // holds this same layout object, which is filled below.
        val dialog = AlertDialog.Builder(this)
                .setTitle(intent.getStringExtra(EXTRA_TITLE))
                .setMessage(intent.getStringExtra(EXTRA_CONTENT))
                .setView(buttons)
                .setOnDismissListener { finish() }
                .create()
        // Both arrays must be present; DialogAction builds them from one button list, so
        // actions[i] belongs to the i-th text.
        val actions = intent.getStringArrayExtra(EXTRA_BUTTON_ACTIONS)!!
        intent.getStringArrayExtra(EXTRA_BUTTONS)!!.forEachIndexed { i, text ->
            buttons.addView(Button(this).apply {
                this.text = text
                setOnClickListener {
                    // Here intent is the activity's own, so the notification JSON is forwarded
                    // exactly as DialogAction put it, paired with this button's action.
                    startService(Intent(this@PopupDialogActivity, NotificationActionService::class.java)
                            .putExtra(NotificationActionService.EXTRA_MESSAGE, intent.getStringExtra(NotificationActionService.EXTRA_MESSAGE))
                            .putExtra(NotificationActionService.EXTRA_ACTION, actions[i]))
                    dialog.dismiss()
                }
            })
        }
        dialog.show()
    }

    companion object {
        const val EXTRA_TITLE = "title"
        const val EXTRA_CONTENT = "content"
        const val EXTRA_BUTTONS = "buttons"
        const val EXTRA_BUTTON_ACTIONS = "button_actions"
    }
}
