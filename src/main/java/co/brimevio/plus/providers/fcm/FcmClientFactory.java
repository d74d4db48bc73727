/*
 * Creates an FcmClient from an FcmConfig and a ConfigStore on every get(), with no caching. The
 * config is requested before the store because Java evaluates constructor arguments left to right.
 */
package co.brimevio.plus.providers.fcm;

import co.brimevio.plus.messaging.fcm.FcmClient;
import co.brimevio.plus.utils.ConfigStore;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class FcmClientFactory implements Factory {
  public final Provider<FcmConfig> fcmConfigProvider;

  public final Provider<ConfigStore> configStoreProvider;

  public FcmClientFactory(
      Provider<FcmConfig> fcmConfigProvider, Provider<ConfigStore> configStoreProvider) {
    this.fcmConfigProvider = fcmConfigProvider;
    this.configStoreProvider = configStoreProvider;
  }

  @Override
  public Object get() {
    return new FcmClient(fcmConfigProvider.get(), configStoreProvider.get());
  }
}
