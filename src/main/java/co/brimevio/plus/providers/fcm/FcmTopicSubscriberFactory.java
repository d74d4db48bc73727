/*
 * Creates a new FcmTopicSubscriber from an FcmConfig on every get(). Any sharing of subscribers
 * must come from whatever provider wraps this factory.
 */
package co.brimevio.plus.providers.fcm;

import co.brimevio.plus.messaging.fcm.FcmTopicSubscriber;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class FcmTopicSubscriberFactory implements Factory {
  public final Provider<FcmConfig> fcmConfigProvider;

  public FcmTopicSubscriberFactory(Provider<FcmConfig> fcmConfigProvider) {
    this.fcmConfigProvider = fcmConfigProvider;
  }

  @Override
  public Object get() {
    return new FcmTopicSubscriber(fcmConfigProvider.get());
  }
}
