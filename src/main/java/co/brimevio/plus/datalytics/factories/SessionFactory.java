/*
 * Builds a new SessionTracker on each get() from a Context, StorageUtils, NetworkUtils and
 * AppConfig, fetched from the providers in that order.
 */
package co.brimevio.plus.datalytics.factories;

import android.content.Context;

import co.brimevio.plus.AppConfig;
import co.brimevio.plus.utils.NetworkUtils;
import co.brimevio.plus.utils.StorageUtils;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class SessionFactory implements Factory {
    public final Provider<Context> contextProvider;

    public final Provider<StorageUtils> storageUtilsProvider;

    public final Provider<NetworkUtils> networkUtilsProvider;

    public final Provider<AppConfig> appConfigProvider;

    public SessionFactory(Provider<Context> contextProvider, 
            Provider<StorageUtils> storageUtilsProvider, 
            Provider<NetworkUtils> networkUtilsProvider, 
            Provider<AppConfig> appConfigProvider) {
        this.contextProvider = contextProvider;
        this.storageUtilsProvider = storageUtilsProvider;
        this.networkUtilsProvider = networkUtilsProvider;
        this.appConfigProvider = appConfigProvider;
    }

    @Override
    public Object get() {
        // Each call asks every provider again; in DatalyticsComponent those are component
        // adapters, so the tracker sees whatever the AppComponent returns at that moment rather
        // than values captured at construction.
        return new SessionTracker(this.contextProvider.get(), this.storageUtilsProvider.get(), this.networkUtilsProvider.get(), this.appConfigProvider.get());
    }
}
