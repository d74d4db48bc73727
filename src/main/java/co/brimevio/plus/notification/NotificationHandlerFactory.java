/*
 * Supplies NotificationHandler instances through Dagger's Factory interface. The four providers
 * are stored as given, and every get() reads each of them once and builds a new handler, so no
 * handler is reused between calls.
 */
package co.brimevio.plus.notification;

import android.content.Context;

import co.brimevio.plus.internal.InternalSettings;
import co.brimevio.plus.messaging.MessagingService;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class NotificationHandlerFactory implements Factory<NotificationHandler> {
  public final Provider<Context> contextProvider;

  public final Provider<FcmAlarm> fcmAlarmProvider;

  public final Provider<MessagingService> messagingServiceProvider;

  public final Provider<InternalSettings> internalSettingsProvider;

  public NotificationHandlerFactory(Provider<Context> contextProvider, Provider<FcmAlarm> fcmAlarmProvider, Provider<MessagingService> messagingServiceProvider, Provider<InternalSettings> internalSettingsProvider) {
    this.contextProvider = contextProvider;
    this.fcmAlarmProvider = fcmAlarmProvider;
    this.messagingServiceProvider = messagingServiceProvider;
    this.internalSettingsProvider = internalSettingsProvider;
  }

  @Override
  public NotificationHandler get() {
    // Providers are read in constructor order: context, alarm, messaging service, settings.
    return new NotificationHandler(contextProvider.get(), fcmAlarmProvider.get(), messagingServiceProvider.get(), internalSettingsProvider.get());
  }
}
