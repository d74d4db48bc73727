/*
 * Holds internal settings and a Context; the class defines no methods.
 */
package co.brimevio.plus.utils

import android.content.Context
import co.brimevio.plus.internal.InternalSettings

class ConfigStore(val internalSettings: InternalSettings, val context: Context)
