/*
 * Dagger Factory for DeviceAttributes, holding one provider per constructor argument. The
 * constructor only stores the providers; all resolution waits for get().
 */
package co.brimevio.plus;

import co.brimevio.plus.messaging.MessagingService;
import co.brimevio.plus.messaging.fcm.FcmTopicSubscriber;
import co.brimevio.plus.utils.ConfigStore;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class DeviceAttributesFactory implements Factory<DeviceAttributes> {
  public final Provider<FcmTopicSubscriber> fcmTopicSubscriberProvider;

  public final Provider<MessagingService> messagingServiceProvider;

  public final Provider<AppConfig> appConfigProvider;

  public final Provider<ConfigStore> configStoreProvider;

  public DeviceAttributesFactory(Provider<FcmTopicSubscriber> fcmTopicSubscriberProvider, Provider<MessagingService> messagingServiceProvider, Provider<AppConfig> appConfigProvider, Provider<ConfigStore> configStoreProvider) {
    this.fcmTopicSubscriberProvider = fcmTopicSubscriberProvider;
    this.messagingServiceProvider = messagingServiceProvider;
    this.appConfigProvider = appConfigProvider;
    this.configStoreProvider = configStoreProvider;
  }

  @Override
  public DeviceAttributes get() {
    // Providers are asked left to right in argument order. If one throws, the ones already asked
    // may have created their values, but no DeviceAttributes is returned.
    return new DeviceAttributes(fcmTopicSubscriberProvider.get(), messagingServiceProvider.get(), appConfigProvider.get(), configStoreProvider.get());
  }
}
