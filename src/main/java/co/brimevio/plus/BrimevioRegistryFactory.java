/*
 * Dagger Factory that builds a new BrimevioRegistry on each get(), resolving the ConfigStore
 * provider only at that moment rather than at construction.
 */
package co.brimevio.plus;

import co.brimevio.plus.utils.ConfigStore;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class BrimevioRegistryFactory implements Factory<BrimevioRegistry> {
  public final Provider<ConfigStore> configStoreProvider;

  public BrimevioRegistryFactory(Provider<ConfigStore> configStoreProvider) {
    this.configStoreProvider = configStoreProvider;
  }

  @Override
  public BrimevioRegistry get() {
    return new BrimevioRegistry(configStoreProvider.get());
  }
}
