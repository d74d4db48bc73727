package co.brimevio.plus.providers2

import co.brimevio.plus.AppConfig
import co.brimevio.plus.internal.InternalSettings
import co.brimevio.plus.messaging.Parcel
import co.brimevio.plus.providers.fcm.FcmConfig
import co.brimevio.plus.providers.fcm.FcmRegistrar
import io.reactivex.Observable
import pushserver.PushServerCourier

class ServiceController(
        val internalSettings: InternalSettings,
        val fcmConfig: FcmConfig,
        val fcmRegistrar: FcmRegistrar,
        val appConfig: AppConfig
) {
    /**
     * The couriers parcels go out through
     */
    val couriers: Observable<Courier> =
            Observable.just<Courier>(PushServerCourier(Parcel.Adapter(internalSettings.moshi)))
}
