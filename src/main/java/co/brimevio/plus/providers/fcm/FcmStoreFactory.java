/*
 * Creates an FcmStore around the messaging service from its single provider. Nothing is kept
 * between calls, so each get() yields a separate store.
 */
package co.brimevio.plus.providers.fcm;

import co.brimevio.plus.messaging.MessagingService;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class FcmStoreFactory implements Factory {
  public final Provider<MessagingService> messagingServiceProvider;

  public FcmStoreFactory(Provider<MessagingService> messagingServiceProvider) {
    this.messagingServiceProvider = messagingServiceProvider;
  }

  @Override
  public Object get() {
    return new FcmStore(messagingServiceProvider.get());
  }
}
