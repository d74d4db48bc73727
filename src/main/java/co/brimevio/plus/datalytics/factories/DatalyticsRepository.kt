/*
 * Pairs an ApplicationInfoHelper with a SharedPreferences instance; both are fixed at construction
 * and nothing else happens.
 */
package co.brimevio.plus.datalytics.factories

import android.content.SharedPreferences
import co.brimevio.plus.utils.ApplicationInfoHelper

class DatalyticsRepository(
        val applicationInfoHelper: ApplicationInfoHelper,
        val sharedPreferences: SharedPreferences
)
