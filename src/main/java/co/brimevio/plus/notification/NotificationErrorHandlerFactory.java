/*
 * Supplies NotificationErrorHandler instances through Dagger's Factory interface. The three
 * providers are stored as given, and each get() pulls one value from every provider and passes
 * them, in constructor order, to a new handler.
 */
package co.brimevio.plus.notification;

import co.brimevio.plus.internal.InternalServices;
import co.brimevio.plus.internal.InternalSettings;
import co.brimevio.plus.utils.ConfigStore;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class NotificationErrorHandlerFactory implements Factory<NotificationErrorHandler> {
  public final Provider<InternalServices> internalServicesProvider;

  public final Provider<ConfigStore> configStoreProvider;

  public final Provider<InternalSettings> internalSettingsProvider;

  public NotificationErrorHandlerFactory(Provider<InternalServices> internalServicesProvider, Provider<ConfigStore> configStoreProvider, Provider<InternalSettings> internalSettingsProvider) {
    this.internalServicesProvider = internalServicesProvider;
    this.configStoreProvider = configStoreProvider;
    this.internalSettingsProvider = internalSettingsProvider;
  }

  @Override
  public NotificationErrorHandler get() {
    // Nothing is cached, so each call returns a fresh handler even when the providers return
    // shared dependencies.
    return new NotificationErrorHandler(internalServicesProvider.get(), configStoreProvider.get(), internalSettingsProvider.get());
  }
}
