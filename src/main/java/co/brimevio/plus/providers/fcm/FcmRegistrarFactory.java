package co.brimevio.plus.providers.fcm;

import co.brimevio.plus.internal.InternalSettings;
import co.brimevio.plus.messaging.MessagingService;

/**
 * Each a() call builds a new FcmRegistrar. The fields are final and set only in the constructor.
 */
public final class FcmRegistrarFactory implements b.a.b_2 {
  public final javax.a.a_2<MessagingService> messagingServiceProvider;

  public final javax.a.a_2<InternalSettings> internalSettingsProvider;

  public final javax.a.a_2<FcmStore> fcmStoreProvider;

  public final javax.a.a_2<FcmConfig> fcmConfigProvider;

  public FcmRegistrarFactory(
      javax.a.a_2<MessagingService> messagingServiceProvider,
      javax.a.a_2<InternalSettings> internalSettingsProvider,
      javax.a.a_2<FcmStore> fcmStoreProvider,
      javax.a.a_2<FcmConfig> fcmConfigProvider) {
    this.messagingServiceProvider = messagingServiceProvider;
    this.internalSettingsProvider = internalSettingsProvider;
    this.fcmStoreProvider = fcmStoreProvider;
    this.fcmConfigProvider = fcmConfigProvider;
  }

  @Override
  public Object a() {
    // The providers are asked once each, left to right: messaging service, settings, store,
    // config.
    return new FcmRegistrar(
        messagingServiceProvider.a(),
        internalSettingsProvider.a(),
        fcmStoreProvider.a(),
        fcmConfigProvider.a());
  }
}
