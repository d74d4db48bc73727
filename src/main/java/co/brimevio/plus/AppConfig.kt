/*
 * Implements Stamper by writing the app's version code into the stamp map it is handed, for every
 * parcel it is asked to stamp.
 */
package co.brimevio.plus

import co.brimevio.plus.internal.InternalServices
import co.brimevio.plus.messaging.Parcel
import co.brimevio.plus.providers2.Stamper
import co.brimevio.plus.utils.ApplicationInfoHelper

/**
 * applyStamp mutates and returns the same map it was given; when the version code is null, the map
 * comes back unchanged with no app_version key.
 */
class AppConfig(
        val applicationInfoHelper: ApplicationInfoHelper,
        val brimevioCore: BrimevioCore,
        val internalServices: InternalServices
) : Stamper {
    /**
     * Stamps parcels with the version code of the app they come from
     */
    override fun applyStamp(parcel: Parcel, stamp: MutableMap<String, Any>): Any =
            stamp.apply { applicationInfoHelper.getApplicationVersionCode()?.let { put("app_version", it) } }
}
