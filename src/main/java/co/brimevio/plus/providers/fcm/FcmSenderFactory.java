package co.brimevio.plus.providers.fcm;

import co.brimevio.plus.messaging.fcm.FcmClient;

/**
 * Each a() call builds a new FcmSender. The client provider is asked before the registrar
 * provider.
 */
public final class FcmSenderFactory implements b.a.b_2 {
  public final javax.a.a_2<FcmClient> fcmClientProvider;

  public final javax.a.a_2<FcmRegistrar> fcmRegistrarProvider;

  public FcmSenderFactory(
      javax.a.a_2<FcmClient> fcmClientProvider, javax.a.a_2<FcmRegistrar> fcmRegistrarProvider) {
    this.fcmClientProvider = fcmClientProvider;
    this.fcmRegistrarProvider = fcmRegistrarProvider;
  }

  @Override
  public Object a() {
    return new FcmSender(fcmClientProvider.a(), fcmRegistrarProvider.a());
  }
}
