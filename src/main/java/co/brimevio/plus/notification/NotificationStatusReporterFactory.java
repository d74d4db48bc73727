/*
 * Supplies NotificationStatusReporter instances through Dagger's Factory interface; each get()
 * reads both providers and builds a new reporter, so a fresh reporter comes back on every call.
 */
package co.brimevio.plus.notification;

import co.brimevio.plus.messaging.MessagingService;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class NotificationStatusReporterFactory implements Factory<NotificationStatusReporter> {
  public final Provider<MessagingService> messagingServiceProvider;

  public final Provider<NotificationErrorHandler> notificationErrorHandlerProvider;

  public NotificationStatusReporterFactory(Provider<MessagingService> messagingServiceProvider, Provider<NotificationErrorHandler> notificationErrorHandlerProvider) {
    this.messagingServiceProvider = messagingServiceProvider;
    this.notificationErrorHandlerProvider = notificationErrorHandlerProvider;
  }

  @Override
  public NotificationStatusReporter get() {
    // The error handler comes from its provider at this moment, not at construction time.
    return new NotificationStatusReporter(messagingServiceProvider.get(), notificationErrorHandlerProvider.get());
  }
}
