/*
 * Builds a NetworkInfoProvider from four providers, fetched in constructor order on each get(), so
 * every call yields a new instance with freshly requested collaborators.
 */
package co.brimevio.plus.datalytics.factories;

import android.content.Context;
import android.telephony.TelephonyManager;

import co.brimevio.plus.utils.ApplicationInfoHelper;
import co.brimevio.plus.utils.DeviceUtils;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class NetworkInfoFactory implements Factory {
    public final Provider<Context> contextProvider;

    public final Provider<TelephonyManager> telephonyProvider;

    public final Provider<DeviceUtils> deviceUtilsProvider;

    public final Provider<ApplicationInfoHelper> utilsStoreProvider;

    public NetworkInfoFactory(Provider<Context> contextProvider, 
            Provider<TelephonyManager> telephonyProvider, 
            Provider<DeviceUtils> deviceUtilsProvider, 
            Provider<ApplicationInfoHelper> utilsStoreProvider) {
        this.contextProvider = contextProvider;
        this.telephonyProvider = telephonyProvider;
        this.deviceUtilsProvider = deviceUtilsProvider;
        this.utilsStoreProvider = utilsStoreProvider;
    }

    @Override
    public Object get() {
        // When telephonyProvider is DatalyticsComponent's TelephonyManagerProvider, the second
        // argument may be null; the other three adapters there throw NullPointerException instead
        // of returning null.
        return new NetworkInfoProvider(this.contextProvider.get(), this.telephonyProvider.get(), this.deviceUtilsProvider.get(), this.utilsStoreProvider.get());
    }
}
