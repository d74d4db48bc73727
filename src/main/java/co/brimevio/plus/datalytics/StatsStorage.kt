/*
 * Wraps one SharedPreferences instance, fixed at construction, with no behaviour of its own.
 */
package co.brimevio.plus.datalytics

import android.content.SharedPreferences

class StatsStorage(val sharedPreferences: SharedPreferences)
