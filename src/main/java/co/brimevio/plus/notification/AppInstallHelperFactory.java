/*
 * Creates a new AppInstallHelper on each get, asking its four providers once each in constructor
 * order: messaging service, alarm, config store, then notification builder. It caches nothing, so
 * whether instances are shared depends on what the providers return.
 */
package co.brimevio.plus.notification;

import co.brimevio.plus.messaging.MessagingService;
import co.brimevio.plus.utils.ConfigStore;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class AppInstallHelperFactory implements Factory<AppInstallHelper> {
  public final Provider<MessagingService> messagingServiceProvider;

  public final Provider<FcmAlarm> fcmAlarmProvider;

  public final Provider<ConfigStore> configStoreProvider;

  public final Provider<NotificationBuilder> notificationBuilderProvider;

  public AppInstallHelperFactory(Provider<MessagingService> messagingServiceProvider, Provider<FcmAlarm> fcmAlarmProvider, Provider<ConfigStore> configStoreProvider, Provider<NotificationBuilder> notificationBuilderProvider) {
    this.messagingServiceProvider = messagingServiceProvider;
    this.fcmAlarmProvider = fcmAlarmProvider;
    this.configStoreProvider = configStoreProvider;
    this.notificationBuilderProvider = notificationBuilderProvider;
  }

  @Override
  public AppInstallHelper get() {
    // Java evaluates the arguments left to right, so a provider that throws stops the later ones
    // from being asked.
    return new AppInstallHelper(messagingServiceProvider.get(), fcmAlarmProvider.get(), configStoreProvider.get(), notificationBuilderProvider.get());
  }
}
