package co.brimevio.plus.providers2;

import co.brimevio.plus.AppConfig;
import co.brimevio.plus.internal.InternalSettings;
import co.brimevio.plus.providers.fcm.FcmConfig;
import co.brimevio.plus.providers.fcm.FcmRegistrar;

/**
 * Each a() call builds a new ServiceController. Nothing is cached here, so repeated calls give
 * distinct controllers.
 */
public final class ServiceFactory implements b.a.b_2 {
  public final javax.a.a_2<InternalSettings> internalProvider;

  public final javax.a.a_2<FcmConfig> fcmConfigProvider;

  public final javax.a.a_2<FcmRegistrar> fcmRegistrarProvider;

  public final javax.a.a_2<AppConfig> appConfigProvider;

  public ServiceFactory(
      javax.a.a_2<InternalSettings> internalProvider,
      javax.a.a_2<FcmConfig> fcmConfigProvider,
      javax.a.a_2<FcmRegistrar> fcmRegistrarProvider,
      javax.a.a_2<AppConfig> appConfigProvider) {
    this.internalProvider = internalProvider;
    this.fcmConfigProvider = fcmConfigProvider;
    this.fcmRegistrarProvider = fcmRegistrarProvider;
    this.appConfigProvider = appConfigProvider;
  }

  @Override
  public Object a() {
    // The four providers are asked once each per call, left to right: settings, FCM config,
    // registrar, app config.
    return new ServiceController(
        internalProvider.a(),
        fcmConfigProvider.a(),
        fcmRegistrarProvider.a(),
        appConfigProvider.a());
  }
}
