package co.brimevio.plus.providers2;

import co.brimevio.plus.internal.InternalSettings;
import co.brimevio.plus.messaging.MessagingService;

/**
 * Each a() call builds a new UpstreamSender. This class holds only the three providers, not a
 * sender.
 */
public final class ProviderFactory implements b.a.b_2 {
  public final javax.a.a_2<MessagingService> messagingServiceProvider;

  public final javax.a.a_2<ServiceController> serviceControllerProvider;

  public final javax.a.a_2<InternalSettings> internalSettingsProvider;

  public ProviderFactory(
      javax.a.a_2<MessagingService> messagingServiceProvider,
      javax.a.a_2<ServiceController> serviceControllerProvider,
      javax.a.a_2<InternalSettings> internalSettingsProvider) {
    this.messagingServiceProvider = messagingServiceProvider;
    this.serviceControllerProvider = serviceControllerProvider;
    this.internalSettingsProvider = internalSettingsProvider;
  }

  @Override
  public Object a() {
    // The messaging service is resolved first, then the controller, then the settings, once each
    // per call.
    return new UpstreamSender(
        messagingServiceProvider.a(),
        serviceControllerProvider.a(),
        internalSettingsProvider.a());
  }
}
