package co.brimevio.plus.providers.fcm;

import co.brimevio.plus.messaging.fcm.FcmClient;
import co.brimevio.plus.utils.ConfigStore;

/**
 * Each a() call builds a new FcmClient. The config provider is asked before the config store
 * provider.
 */
public final class FcmClientFactory implements b.a.b_2 {
  public final javax.a.a_2<FcmConfig> fcmConfigProvider;

  public final javax.a.a_2<ConfigStore> configStoreProvider;

  public FcmClientFactory(
      javax.a.a_2<FcmConfig> fcmConfigProvider, javax.a.a_2<ConfigStore> configStoreProvider) {
    this.fcmConfigProvider = fcmConfigProvider;
    this.configStoreProvider = configStoreProvider;
  }

  @Override
  public Object a() {
    return new FcmClient(fcmConfigProvider.a(), configStoreProvider.a());
  }
}
