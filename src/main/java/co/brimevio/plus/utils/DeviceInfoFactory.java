/*
 * Dagger factory that builds a new DeviceInfo on each get from a Context provider and an AppConfig
 * provider.
 */
package co.brimevio.plus.utils;

import android.content.Context;

import co.brimevio.plus.AppConfig;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class DeviceInfoFactory implements Factory<DeviceInfo> {
  public final Provider<Context> contextProvider;

  public final Provider<AppConfig> appConfigProvider;

  public DeviceInfoFactory(Provider<Context> contextProvider, Provider<AppConfig> appConfigProvider) {
    this.contextProvider = contextProvider;
    this.appConfigProvider = appConfigProvider;
  }

  public static DeviceInfoFactory create(Provider<Context> contextProvider, Provider<AppConfig> appConfigProvider) {
    return new DeviceInfoFactory(contextProvider, appConfigProvider);
  }

  @Override
  public DeviceInfo get() {
    // Both providers are read on every call, Context first; this factory never reuses an instance.
    return new DeviceInfo(contextProvider.get(), appConfigProvider.get());
  }
}
