package co.brimevio.plus.providers.fcm;

import android.content.Context;

import co.brimevio.plus.AppConfig;

/**
 * Each a() call builds a new FcmConfig. The context provider is asked before the app config
 * provider.
 */
public final class FcmConfigFactory implements b.a.b_2 {
  public final javax.a.a_2<Context> contextProvider;

  public final javax.a.a_2<AppConfig> appConfigProvider;

  public FcmConfigFactory(javax.a.a_2<Context> contextProvider, javax.a.a_2<AppConfig> appConfigProvider) {
    this.contextProvider = contextProvider;
    this.appConfigProvider = appConfigProvider;
  }

  @Override
  public Object a() {
    return new FcmConfig(contextProvider.a(), appConfigProvider.a());
  }
}
