/*
 * Builds a new DatalyticsSender on each get() from five providers, read in constructor order. In
 * DatalyticsComponent each is an adapter that calls the AppComponent again, so one sender costs
 * five component calls, and a null from any of them throws before the sender is constructed.
 */
package co.brimevio.plus.datalytics.factories;

import co.brimevio.plus.BrimevioCore;
import co.brimevio.plus.internal.InternalServices;
import co.brimevio.plus.internal.InternalSettings;
import co.brimevio.plus.utils.ApplicationInfoHelper;
import co.brimevio.plus.utils.HttpUtils;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class SenderFactory implements Factory {
    public final Provider<ApplicationInfoHelper> utilsStoreProvider;

    public final Provider<HttpUtils> httpUtilsProvider;

    public final Provider<InternalSettings> internalSettingsProvider;

    public final Provider<BrimevioCore> brimevioCoreProvider;

    public final Provider<InternalServices> internalServicesProvider;

    public SenderFactory(Provider<ApplicationInfoHelper> utilsStoreProvider, 
            Provider<HttpUtils> httpUtilsProvider, 
            Provider<InternalSettings> internalSettingsProvider, 
            Provider<BrimevioCore> brimevioCoreProvider, 
            Provider<InternalServices> internalServicesProvider) {
        this.utilsStoreProvider = utilsStoreProvider;
        this.httpUtilsProvider = httpUtilsProvider;
        this.internalSettingsProvider = internalSettingsProvider;
        this.brimevioCoreProvider = brimevioCoreProvider;
        this.internalServicesProvider = internalServicesProvider;
    }

    @Override
    public Object get() {
        // No caching here: whether senders share collaborators depends entirely on the providers
        // passed in.
        return new DatalyticsSender(this.utilsStoreProvider.get(), this.httpUtilsProvider.get(), this.internalSettingsProvider.get(), this.brimevioCoreProvider.get(), this.internalServicesProvider.get());
    }
}
