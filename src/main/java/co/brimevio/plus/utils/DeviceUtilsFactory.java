/*
 * Dagger factory that stores a Context provider and builds a new DeviceUtils from it on every get.
 */
package co.brimevio.plus.utils;

import android.content.Context;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class DeviceUtilsFactory implements Factory<DeviceUtils> {
  public final Provider<Context> contextProvider;

  public DeviceUtilsFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  public static DeviceUtilsFactory create(Provider<Context> contextProvider) {
    return new DeviceUtilsFactory(contextProvider);
  }

  @Override
  public DeviceUtils get() {
    // The provider is asked again on each call.
    return new DeviceUtils(contextProvider.get());
  }
}
