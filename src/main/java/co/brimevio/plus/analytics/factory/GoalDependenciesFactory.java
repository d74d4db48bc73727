/*
 * Dagger factory that builds a new GoalDependencies on every get(), resolving a MessagingService
 * and an AnalyticsConfig from its two providers at call time; whether those two are shared
 * instances depends only on how the providers are scoped.
 */
package co.brimevio.plus.analytics.factory;

import co.brimevio.plus.analytics.core.AnalyticsConfig;
import co.brimevio.plus.messaging.MessagingService;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class GoalDependenciesFactory implements Factory<GoalDependencies> {
  public final Provider<MessagingService> messagingProvider;

  public final Provider<AnalyticsConfig> analyticsProvider;

  public GoalDependenciesFactory(Provider<MessagingService> messagingProvider,
      Provider<AnalyticsConfig> analyticsProvider) {
    this.messagingProvider = messagingProvider;
    this.analyticsProvider = analyticsProvider;
  }

  @Override
  public GoalDependencies get() {
    return new GoalDependencies(messagingProvider.get(), analyticsProvider.get());
  }
}
