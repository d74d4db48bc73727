/*
 * Builds a new FcmRegistrar on each get() from the messaging service, internal settings, an
 * FcmStore and an FcmConfig, calling the four providers in that order. FcmStoreFactory also takes
 * a MessagingService, so whether the registrar and its store hold the same messaging service
 * depends on how those providers are wrapped.
 */
package co.brimevio.plus.providers.fcm;

import co.brimevio.plus.internal.InternalSettings;
import co.brimevio.plus.messaging.MessagingService;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class FcmRegistrarFactory implements Factory {
  public final Provider<MessagingService> messagingServiceProvider;

  public final Provider<InternalSettings> internalSettingsProvider;

  public final Provider<FcmStore> fcmStoreProvider;

  public final Provider<FcmConfig> fcmConfigProvider;

  public FcmRegistrarFactory(
      Provider<MessagingService> messagingServiceProvider,
      Provider<InternalSettings> internalSettingsProvider,
      Provider<FcmStore> fcmStoreProvider,
      Provider<FcmConfig> fcmConfigProvider) {
    this.messagingServiceProvider = messagingServiceProvider;
    this.internalSettingsProvider = internalSettingsProvider;
    this.fcmStoreProvider = fcmStoreProvider;
    this.fcmConfigProvider = fcmConfigProvider;
  }

  @Override
  public Object get() {
    return new FcmRegistrar(
        messagingServiceProvider.get(),
        internalSettingsProvider.get(),
        fcmStoreProvider.get(),
        fcmConfigProvider.get());
  }
}
