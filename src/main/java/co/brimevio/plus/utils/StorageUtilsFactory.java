/*
 * Dagger factory that keeps three providers and builds a new StorageUtils from them on each get.
 */
package co.brimevio.plus.utils;

import android.content.Context;
import com.google.android.gms.location.FusedLocationProviderClient;

import co.brimevio.plus.AppConfig;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class StorageUtilsFactory implements Factory<StorageUtils> {
  public final Provider<Context> contextProvider;

  public final Provider<FusedLocationProviderClient> fusedLocationProviderClientProvider;

  public final Provider<AppConfig> appConfigProvider;

  /**
   * Stores the providers without reading them, so nothing is created until get runs.
   */
  public StorageUtilsFactory(Provider<Context> contextProvider, Provider<FusedLocationProviderClient> fusedLocationProviderClientProvider, Provider<AppConfig> appConfigProvider) {
    this.contextProvider = contextProvider;
    this.fusedLocationProviderClientProvider = fusedLocationProviderClientProvider;
    this.appConfigProvider = appConfigProvider;
  }

  public static StorageUtilsFactory create(Provider<Context> contextProvider, Provider<FusedLocationProviderClient> fusedLocationProviderClientProvider, Provider<AppConfig> appConfigProvider) {
    return new StorageUtilsFactory(contextProvider, fusedLocationProviderClientProvider, appConfigProvider);
  }

  @Override
  public StorageUtils get() {
    // On every call the providers are asked in argument order: Context, then location client, then
    // AppConfig. If a provider throws, the build stops and no StorageUtils is returned.
    return new StorageUtils(contextProvider.get(), fusedLocationProviderClientProvider.get(), appConfigProvider.get());
  }
}
