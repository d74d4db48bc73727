/*
 * Creates a new ServiceController on each get() from internal settings, an FcmConfig, an
 * FcmRegistrar and an AppConfig, in that order. If the registrar comes from FcmRegistrarFactory,
 * which also takes an FcmConfig, the controller and the registrar hold one config only when that
 * provider caches. The result is what ProviderFactory passes to UpstreamSender.
 */
package co.brimevio.plus.providers2;

import co.brimevio.plus.AppConfig;
import co.brimevio.plus.internal.InternalSettings;
import co.brimevio.plus.providers.fcm.FcmConfig;
import co.brimevio.plus.providers.fcm.FcmRegistrar;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class ServiceFactory implements Factory {
  public final Provider<InternalSettings> internalProvider;

  public final Provider<FcmConfig> fcmConfigProvider;

  public final Provider<FcmRegistrar> fcmRegistrarProvider;

  public final Provider<AppConfig> appConfigProvider;

  public ServiceFactory(
      Provider<InternalSettings> internalProvider,
      Provider<FcmConfig> fcmConfigProvider,
      Provider<FcmRegistrar> fcmRegistrarProvider,
      Provider<AppConfig> appConfigProvider) {
    this.internalProvider = internalProvider;
    this.fcmConfigProvider = fcmConfigProvider;
    this.fcmRegistrarProvider = fcmRegistrarProvider;
    this.appConfigProvider = appConfigProvider;
  }

  @Override
  public Object get() {
    return new ServiceController(
        internalProvider.get(),
        fcmConfigProvider.get(),
        fcmRegistrarProvider.get(),
        appConfigProvider.get());
  }
}
