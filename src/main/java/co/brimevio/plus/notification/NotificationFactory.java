/*
 * Supplies Notification instances through Dagger's Factory interface, holding one provider per
 * constructor argument. Each get() reads all six providers at call time, so whatever they return
 * then goes into a new Notification.
 */
package co.brimevio.plus.notification;

import android.content.Context;

import co.brimevio.plus.internal.InternalServices;
import co.brimevio.plus.internal.InternalSettings;
import co.brimevio.plus.notification.utils.ImageDownloader;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class NotificationFactory implements Factory<Notification> {
  public final Provider<Context> contextProvider;

  public final Provider<FcmAlarm> fcmAlarmProvider;

  /**
   * Kept as a provider rather than a handler, so the handler is resolved on each get() instead of
   * once at construction.
   */
  public final Provider<NotificationErrorHandler> notificationErrorHandlerProvider;

  public final Provider<ImageDownloader> imageDownloaderProvider;

  public final Provider<InternalServices> internalServicesProvider;

  public final Provider<InternalSettings> internalSettingsProvider;

  public NotificationFactory(Provider<Context> contextProvider, Provider<FcmAlarm> fcmAlarmProvider, Provider<NotificationErrorHandler> notificationErrorHandlerProvider, Provider<ImageDownloader> imageDownloaderProvider, Provider<InternalServices> internalServicesProvider, Provider<InternalSettings> internalSettingsProvider) {
    this.contextProvider = contextProvider;
    this.fcmAlarmProvider = fcmAlarmProvider;
    this.notificationErrorHandlerProvider = notificationErrorHandlerProvider;
    this.imageDownloaderProvider = imageDownloaderProvider;
    this.internalServicesProvider = internalServicesProvider;
    this.internalSettingsProvider = internalSettingsProvider;
  }

  @Override
  public Notification get() {
    // Arguments are passed positionally in the Notification constructor's order, so a change to
    // that constructor needs the same change here and in the fields above.
    return new Notification(contextProvider.get(), fcmAlarmProvider.get(), notificationErrorHandlerProvider.get(), imageDownloaderProvider.get(), internalServicesProvider.get(), internalSettingsProvider.get());
  }
}
