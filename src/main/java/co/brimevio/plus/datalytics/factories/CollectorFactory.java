/*
 * Builds a CollectorEngine from four providers, calling each get() once per engine in constructor
 * order. Nothing is cached here; in DatalyticsComponent the ConnectionManager provider is
 * unscoped, so each engine receives its own ConnectionManager.
 */
package co.brimevio.plus.datalytics.factories;

import co.brimevio.plus.datalytics.factory.ConnectionManager;
import co.brimevio.plus.utils.ApplicationInfoHelper;
import co.brimevio.plus.utils.NetworkUtils;
import co.brimevio.plus.utils.StorageUtils;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class CollectorFactory implements Factory {
    public final Provider<NetworkUtils> networkUtilsProvider;

    public final Provider<ConnectionManager> networkProvider;

    public final Provider<StorageUtils> storageUtilsProvider;

    public final Provider<ApplicationInfoHelper> utilsStoreProvider;

    public CollectorFactory(Provider<NetworkUtils> networkUtilsProvider, 
            Provider<ConnectionManager> networkProvider, 
            Provider<StorageUtils> storageUtilsProvider, 
            Provider<ApplicationInfoHelper> utilsStoreProvider) {
        this.networkUtilsProvider = networkUtilsProvider;
        this.networkProvider = networkProvider;
        this.storageUtilsProvider = storageUtilsProvider;
        this.utilsStoreProvider = utilsStoreProvider;
    }

    @Override
    public Object get() {
        // A failing provider get() stops construction, and providers after it in the argument list
        // are not called.
        return new CollectorEngine(this.networkUtilsProvider.get(), this.networkProvider.get(), this.storageUtilsProvider.get(), this.utilsStoreProvider.get());
    }
}
