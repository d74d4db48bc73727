/*
 * Holds a context and a config store, fixed at construction, with no behaviour.
 */
package co.brimevio.plus.notification

import android.content.Context
import co.brimevio.plus.utils.ConfigStore

class FcmAlarm(val context: Context, val configStore: ConfigStore)
