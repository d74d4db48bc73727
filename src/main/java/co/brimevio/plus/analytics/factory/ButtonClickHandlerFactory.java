/*
 * Dagger factory that builds a new ButtonClickHandler on every get(), resolving a MessagingService
 * and an AnalyticsConfig from its two providers at call time; whether those two are shared
 * instances depends only on how the providers are scoped.
 */
package co.brimevio.plus.analytics.factory;

import co.brimevio.plus.analytics.core.AnalyticsConfig;
import co.brimevio.plus.messaging.MessagingService;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class ButtonClickHandlerFactory implements Factory<ButtonClickHandler> {
  public final Provider<MessagingService> messagingProvider;

  public final Provider<AnalyticsConfig> analyticsProvider;

  public ButtonClickHandlerFactory(Provider<MessagingService> messagingProvider,
      Provider<AnalyticsConfig> analyticsProvider) {
    this.messagingProvider = messagingProvider;
    this.analyticsProvider = analyticsProvider;
  }

  @Override
  public ButtonClickHandler get() {
    return new ButtonClickHandler(messagingProvider.get(), analyticsProvider.get());
  }
}
