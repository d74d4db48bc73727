/*
 * Dagger factory that builds a fresh ConfigStore on every get.
 */
package co.brimevio.plus.utils;

import android.content.Context;

import co.brimevio.plus.internal.InternalSettings;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class ConfigStoreFactory implements Factory<ConfigStore> {
  public final Provider<InternalSettings> internalSettingsProvider;

  public final Provider<Context> contextProvider;

  /**
   * Only stores the providers; nothing is resolved until get.
   */
  public ConfigStoreFactory(Provider<InternalSettings> internalSettingsProvider, Provider<Context> contextProvider) {
    this.internalSettingsProvider = internalSettingsProvider;
    this.contextProvider = contextProvider;
  }

  public static ConfigStoreFactory create(Provider<InternalSettings> internalSettingsProvider, Provider<Context> contextProvider) {
    return new ConfigStoreFactory(internalSettingsProvider, contextProvider);
  }

  @Override
  public ConfigStore get() {
    // Both providers are asked on each call, settings before Context, so two calls give two
    // separate ConfigStore objects.
    return new ConfigStore(internalSettingsProvider.get(), contextProvider.get());
  }
}
