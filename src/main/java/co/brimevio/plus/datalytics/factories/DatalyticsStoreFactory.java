/*
 * Builds a DatalyticsRepository from an ApplicationInfoHelper and SharedPreferences, fetched anew
 * from the two providers on every get(), so each call returns a distinct repository.
 */
package co.brimevio.plus.datalytics.factories;

import android.content.SharedPreferences;

import co.brimevio.plus.utils.ApplicationInfoHelper;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class DatalyticsStoreFactory implements Factory {
    public final Provider<ApplicationInfoHelper> utilsStoreProvider;

    public final Provider<SharedPreferences> sharedPreferencesProvider;

    public DatalyticsStoreFactory(Provider<ApplicationInfoHelper> utilsStoreProvider, 
            Provider<SharedPreferences> sharedPreferencesProvider) {
        this.utilsStoreProvider = utilsStoreProvider;
        this.sharedPreferencesProvider = sharedPreferencesProvider;
    }

    @Override
    public Object get() {
        // The helper is fetched before the preferences; if the helper provider throws,
        // SharedPreferences is never requested.
        return new DatalyticsRepository(this.utilsStoreProvider.get(), this.sharedPreferencesProvider.get());
    }
}
