package co.brimevio.plus.notification.actionsupport

import android.content.Context
import co.brimevio.plus.internal.BrimevioMoshi

/**
 * A wrapper class around essential objects like Context, [BrimevioMoshi]
 */
class ActionEnvironment(val moshi: BrimevioMoshi, val context: Context)
