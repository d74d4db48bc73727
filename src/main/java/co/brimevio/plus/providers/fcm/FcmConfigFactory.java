/*
 * Creates a new FcmConfig from a Context and an AppConfig on each get(). Whether FcmClient,
 * FcmRegistrar and FcmTopicSubscriber share one config depends on how the provider is wrapped.
 */
package co.brimevio.plus.providers.fcm;

import android.content.Context;

import co.brimevio.plus.AppConfig;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class FcmConfigFactory implements Factory {
  public final Provider<Context> contextProvider;

  public final Provider<AppConfig> appConfigProvider;

  public FcmConfigFactory(Provider<Context> contextProvider, Provider<AppConfig> appConfigProvider) {
    this.contextProvider = contextProvider;
    this.appConfigProvider = appConfigProvider;
  }

  @Override
  public Object get() {
    return new FcmConfig(contextProvider.get(), appConfigProvider.get());
  }
}
