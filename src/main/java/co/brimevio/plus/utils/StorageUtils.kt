/*
 * Holds a Context, a fused location client and the app config; the class defines no methods.
 */
package co.brimevio.plus.utils

import android.content.Context
import co.brimevio.plus.AppConfig
import com.google.android.gms.location.FusedLocationProviderClient

class StorageUtils(
        val context: Context,
        val fusedLocationProviderClient: FusedLocationProviderClient,
        val appConfig: AppConfig
)
