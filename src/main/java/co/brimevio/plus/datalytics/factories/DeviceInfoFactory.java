/*
 * Builds a DeviceInfoCollector from a Context, a TelephonyManager and an AppConfig, pulled from
 * the three providers in that order on each get().
 */
package co.brimevio.plus.datalytics.factories;

import android.content.Context;
import android.telephony.TelephonyManager;

import co.brimevio.plus.AppConfig;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class DeviceInfoFactory implements Factory {
    public final Provider<Context> contextProvider;

    public final Provider<TelephonyManager> telephonyProvider;

    public final Provider<AppConfig> appConfigProvider;

    public DeviceInfoFactory(Provider<Context> contextProvider, 
            Provider<TelephonyManager> telephonyProvider, 
            Provider<AppConfig> appConfigProvider) {
        this.contextProvider = contextProvider;
        this.telephonyProvider = telephonyProvider;
        this.appConfigProvider = appConfigProvider;
    }

    /**
     * Produces a new collector per call; DatalyticsComponent wraps this factory in DoubleCheck, so
     * there it runs at most once.
     */
    @Override
    public Object get() {
        // When wired to TelephonyManagerProvider, the TelephonyManager arrives unchecked and may be null.
        return new DeviceInfoCollector(this.contextProvider.get(), this.telephonyProvider.get(), this.appConfigProvider.get());
    }
}
