package co.brimevio.plus.notification.actionsupport

import android.content.Context
import co.brimevio.plus.internal.InternalSettings

/**
 * A wrapper class around essential objects like Context, [InternalSettings]
 */
class ActionEnvironment(val moshi: InternalSettings, val context: Context)
