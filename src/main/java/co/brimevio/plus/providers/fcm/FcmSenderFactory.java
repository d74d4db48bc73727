/*
 * Creates a new FcmSender on each get() from an FcmClient and an FcmRegistrar, resolving the
 * client first. An exception from either provider's get() propagates, and no sender is made.
 */
package co.brimevio.plus.providers.fcm;

import co.brimevio.plus.messaging.fcm.FcmClient;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class FcmSenderFactory implements Factory {
  public final Provider<FcmClient> fcmClientProvider;

  public final Provider<FcmRegistrar> fcmRegistrarProvider;

  public FcmSenderFactory(
      Provider<FcmClient> fcmClientProvider, Provider<FcmRegistrar> fcmRegistrarProvider) {
    this.fcmClientProvider = fcmClientProvider;
    this.fcmRegistrarProvider = fcmRegistrarProvider;
  }

  @Override
  public Object get() {
    return new FcmSender(fcmClientProvider.get(), fcmRegistrarProvider.get());
  }
}
