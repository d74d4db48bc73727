package co.brimevio.plus.providers.fcm;

import co.brimevio.plus.messaging.fcm.FcmTopicSubscriber;

/**
 * Each a() call builds a new FcmTopicSubscriber from the config provider.
 */
public final class FcmTopicSubscriberFactory implements b.a.b_2 {
  public final javax.a.a_2<FcmConfig> fcmConfigProvider;

  public FcmTopicSubscriberFactory(javax.a.a_2<FcmConfig> fcmConfigProvider) {
    this.fcmConfigProvider = fcmConfigProvider;
  }

  @Override
  public Object a() {
    return new FcmTopicSubscriber(fcmConfigProvider.a());
  }
}
