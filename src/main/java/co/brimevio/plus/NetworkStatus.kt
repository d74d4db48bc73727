/*
 * Holds the Context it is built with and adds no behavior.
 */
package co.brimevio.plus

import android.content.Context

class NetworkStatus(val context: Context)
