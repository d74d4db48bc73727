package co.brimevio.plus.notification.actionsupport

import android.content.Context
import co.brimevio.plus.internal.InternalSettings

/**
 * A wrapper class around essential objects like Context, [InternalSettings]
 */
class ActionEnvironment(val internalSettings: InternalSettings, val context: Context)
