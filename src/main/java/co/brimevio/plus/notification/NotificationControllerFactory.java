/*
 * Builds a new NotificationController on each get by asking fifteen providers once each and
 * passing their values in constructor order. The factory stores only the providers, set once in
 * the constructor, so every call repeats all fifteen lookups and any caching is left to the
 * providers. All fifteen parameter types differ, so passing two arguments in swapped positions
 * fails to compile instead of mixing up values.
 */
package co.brimevio.plus.notification;

import android.content.Context;

import co.brimevio.plus.BrimevioLifecycle;
import co.brimevio.plus.internal.InternalServices;
import co.brimevio.plus.internal.InternalSettings;
import co.brimevio.plus.internal.task.TaskManager;
import co.brimevio.plus.notification.helpers.NotificationChannelManager;
import co.brimevio.plus.notification.utils.ImageDownloader;
import co.brimevio.plus.utils.ApplicationInfoHelper;
import co.brimevio.plus.utils.ConfigStore;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class NotificationControllerFactory implements Factory<NotificationController> {
  public final Provider<Context> contextProvider;

  public final Provider<Notification> notificationProvider;

  public final Provider<NotificationStatusReporter> notificationStatusReporterProvider;

  /**
   * Its values carry their own MessagingService, FcmAlarm, ConfigStore and NotificationBuilder, as
   * AppInstallHelperFactory shows.
   */
  public final Provider<AppInstallHelper> appInstallHelperProvider;

  public final Provider<NotificationChannelManager> notificationChannelManagerProvider;

  /**
   * If this provider is a TaskManagerFactory, each controller gets a fresh manager, and no other
   * manager can cancel tasks pending on it.
   */
  public final Provider<TaskManager> taskManagerProvider;

  public final Provider<InternalSettings> internalSettingsProvider;

  /**
   * Supplies the FcmAlarm passed to the controller directly, apart from any alarm that the
   * Notification and AppInstallHelper values hold.
   */
  public final Provider<FcmAlarm> fcmAlarmProvider;

  public final Provider<NotificationBuilder> notificationBuilderProvider;

  public final Provider<NotificationErrorHandler> notificationErrorHandlerProvider;

  public final Provider<BrimevioLifecycle> brimevioLifecycleProvider;

  public final Provider<ApplicationInfoHelper> applicationInfoHelperProvider;

  public final Provider<ImageDownloader> imageDownloaderProvider;

  public final Provider<InternalServices> internalServicesProvider;

  public final Provider<ConfigStore> configStoreProvider;

  /**
   * Only stores the providers without calling them; nothing is built until get.
   */
  public NotificationControllerFactory(Provider<Context> contextProvider, Provider<Notification> notificationProvider, Provider<NotificationStatusReporter> notificationStatusReporterProvider, Provider<AppInstallHelper> appInstallHelperProvider, Provider<NotificationChannelManager> notificationChannelManagerProvider, Provider<TaskManager> taskManagerProvider, Provider<InternalSettings> internalSettingsProvider, Provider<FcmAlarm> fcmAlarmProvider, Provider<NotificationBuilder> notificationBuilderProvider, Provider<NotificationErrorHandler> notificationErrorHandlerProvider, Provider<BrimevioLifecycle> brimevioLifecycleProvider, Provider<ApplicationInfoHelper> applicationInfoHelperProvider, Provider<ImageDownloader> imageDownloaderProvider, Provider<InternalServices> internalServicesProvider, Provider<ConfigStore> configStoreProvider) {
    this.contextProvider = contextProvider;
    this.notificationProvider = notificationProvider;
    this.notificationStatusReporterProvider = notificationStatusReporterProvider;
    this.appInstallHelperProvider = appInstallHelperProvider;
    this.notificationChannelManagerProvider = notificationChannelManagerProvider;
    this.taskManagerProvider = taskManagerProvider;
    this.internalSettingsProvider = internalSettingsProvider;
    this.fcmAlarmProvider = fcmAlarmProvider;
    this.notificationBuilderProvider = notificationBuilderProvider;
    this.notificationErrorHandlerProvider = notificationErrorHandlerProvider;
    this.brimevioLifecycleProvider = brimevioLifecycleProvider;
    this.applicationInfoHelperProvider = applicationInfoHelperProvider;
    this.imageDownloaderProvider = imageDownloaderProvider;
    this.internalServicesProvider = internalServicesProvider;
    this.configStoreProvider = configStoreProvider;
  }

  @Override
  public NotificationController get() {
    // Arguments are evaluated left to right, so the context provider is asked first and the config
    // store provider last. An exception from one provider leaves the later ones unasked, and no
    // controller is returned.
    return new NotificationController(contextProvider.get(), notificationProvider.get(), notificationStatusReporterProvider.get(), appInstallHelperProvider.get(), notificationChannelManagerProvider.get(), taskManagerProvider.get(), internalSettingsProvider.get(), fcmAlarmProvider.get(), notificationBuilderProvider.get(), notificationErrorHandlerProvider.get(), brimevioLifecycleProvider.get(), applicationInfoHelperProvider.get(), imageDownloaderProvider.get(), internalServicesProvider.get(), configStoreProvider.get());
  }
}
