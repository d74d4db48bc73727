/*
 * Dagger Factory that, on each get(), resolves the messaging service provider and then the
 * ConfigStore provider, and builds a new SessionConfig from them.
 */
package co.brimevio.plus;

import co.brimevio.plus.messaging.MessagingService;
import co.brimevio.plus.utils.ConfigStore;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class SessionConfigFactory implements Factory<SessionConfig> {
  public final Provider<MessagingService> messagingServiceProvider;

  public final Provider<ConfigStore> configStoreProvider;

  public SessionConfigFactory(Provider<MessagingService> messagingServiceProvider, Provider<ConfigStore> configStoreProvider) {
    this.messagingServiceProvider = messagingServiceProvider;
    this.configStoreProvider = configStoreProvider;
  }

  @Override
  public SessionConfig get() {
    // Nothing is cached here, so two calls give two separate SessionConfig objects.
    return new SessionConfig(messagingServiceProvider.get(), configStoreProvider.get());
  }
}
