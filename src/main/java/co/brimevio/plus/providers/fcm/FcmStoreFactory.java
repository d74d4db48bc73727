package co.brimevio.plus.providers.fcm;

import co.brimevio.plus.messaging.MessagingService;

/**
 * Each a() call builds a new FcmStore from the messaging service provider.
 */
public final class FcmStoreFactory implements b.a.b_2 {
  public final javax.a.a_2<MessagingService> messagingServiceProvider;

  public FcmStoreFactory(javax.a.a_2<MessagingService> messagingServiceProvider) {
    this.messagingServiceProvider = messagingServiceProvider;
  }

  @Override
  public Object a() {
    return new FcmStore(messagingServiceProvider.a());
  }
}
