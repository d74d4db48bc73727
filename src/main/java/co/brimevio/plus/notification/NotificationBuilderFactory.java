/*
 * Builds a new NotificationBuilder on every get, asking the app-info provider and then the config
 * store provider once each. It holds only the two providers, so repeated calls yield separate
 * builders unless the providers themselves reuse their values.
 */
package co.brimevio.plus.notification;

import co.brimevio.plus.utils.ApplicationInfoHelper;
import co.brimevio.plus.utils.ConfigStore;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class NotificationBuilderFactory implements Factory<NotificationBuilder> {
  public final Provider<ApplicationInfoHelper> applicationInfoHelperProvider;

  public final Provider<ConfigStore> configStoreProvider;

  public NotificationBuilderFactory(Provider<ApplicationInfoHelper> applicationInfoHelperProvider, Provider<ConfigStore> configStoreProvider) {
    this.applicationInfoHelperProvider = applicationInfoHelperProvider;
    this.configStoreProvider = configStoreProvider;
  }

  @Override
  public NotificationBuilder get() {
    return new NotificationBuilder(applicationInfoHelperProvider.get(), configStoreProvider.get());
  }
}
