/*
 * Supplies UpstreamSender with the couriers and stampers it uses. The stamper list is fixed at
 * construction and holds only appConfig, so AppConfig has to implement Stamper.
 */
package co.brimevio.plus.providers2

import co.brimevio.plus.AppConfig
import co.brimevio.plus.component.AppComponent
import co.brimevio.plus.internal.InternalSettings
import co.brimevio.plus.internal.ServiceLocator
import co.brimevio.plus.providers.fcm.FcmConfig
import co.brimevio.plus.providers.fcm.FcmRegistrar
import io.reactivex.Observable

class ServiceController(
        val internalSettings: InternalSettings,
        val fcmConfig: FcmConfig,
        val fcmRegistrar: FcmRegistrar,
        val appConfig: AppConfig
) {
    /**
     * The couriers parcels go out through: the core graph's FCM sender
     */
    val couriers: Observable<Courier> = Observable.fromCallable<Courier> {
        // This runs on each subscription, not at construction. If the component is missing, !!
        // throws and subscribers get the error.
        ServiceLocator.getComponent(AppComponent::class.java)!!.fcmSender()
    }

    /**
     * What stamps each parcel before it goes out
     */
    val stampers: List<Stamper> = listOf(appConfig)
}
