/*
 * Builds a new UpstreamSender on each get() from the messaging service, a ServiceController and
 * internal settings, fetched in that order. ServiceFactory makes ServiceController objects from
 * settings, FcmConfig, FcmRegistrar and AppConfig, so a single call here can reach deep into the
 * FCM setup unless those providers cache.
 */
package co.brimevio.plus.providers2;

import co.brimevio.plus.internal.InternalSettings;
import co.brimevio.plus.messaging.MessagingService;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class ProviderFactory implements Factory {
  public final Provider<MessagingService> messagingServiceProvider;

  public final Provider<ServiceController> serviceControllerProvider;

  public final Provider<InternalSettings> internalSettingsProvider;

  public ProviderFactory(
      Provider<MessagingService> messagingServiceProvider,
      Provider<ServiceController> serviceControllerProvider,
      Provider<InternalSettings> internalSettingsProvider) {
    this.messagingServiceProvider = messagingServiceProvider;
    this.serviceControllerProvider = serviceControllerProvider;
    this.internalSettingsProvider = internalSettingsProvider;
  }

  @Override
  public Object get() {
    return new UpstreamSender(
        messagingServiceProvider.get(),
        serviceControllerProvider.get(),
        internalSettingsProvider.get());
  }
}
