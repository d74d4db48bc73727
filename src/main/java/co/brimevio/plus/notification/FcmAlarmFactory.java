/*
 * Builds a new FcmAlarm on every get from a context provider and a config store provider, asking
 * each once in that order; nothing is cached between calls.
 */
package co.brimevio.plus.notification;

import android.content.Context;

import co.brimevio.plus.utils.ConfigStore;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class FcmAlarmFactory implements Factory<FcmAlarm> {
  public final Provider<Context> contextProvider;

  public final Provider<ConfigStore> configStoreProvider;

  public FcmAlarmFactory(Provider<Context> contextProvider, Provider<ConfigStore> configStoreProvider) {
    this.contextProvider = contextProvider;
    this.configStoreProvider = configStoreProvider;
  }

  @Override
  public FcmAlarm get() {
    return new FcmAlarm(contextProvider.get(), configStoreProvider.get());
  }
}
