/*
 * Holds the app info helper and the config store, fixed at construction.
 */
package co.brimevio.plus.notification

import co.brimevio.plus.utils.ApplicationInfoHelper
import co.brimevio.plus.utils.ConfigStore

class NotificationBuilder(val applicationInfoHelper: ApplicationInfoHelper, val configStore: ConfigStore)
