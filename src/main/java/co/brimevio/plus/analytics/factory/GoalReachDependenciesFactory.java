/*
 * Dagger factory for GoalReachDependencies, holding one provider per constructor argument.
 */
package co.brimevio.plus.analytics.factory;

import co.brimevio.plus.analytics.core.AnalyticsConfig;
import co.brimevio.plus.messaging.MessagingService;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Builds a new GoalReachDependencies on every get(). Reusing one instance has to come from a
 * scoping wrapper around this factory.
 */
public final class GoalReachDependenciesFactory implements Factory<GoalReachDependencies> {
  public final Provider<MessagingService> messagingProvider;

  public final Provider<AnalyticsConfig> analyticsProvider;

  /**
   * The providers are stored as given; none is called until get().
   */
  public GoalReachDependenciesFactory(Provider<MessagingService> messagingProvider,
      Provider<AnalyticsConfig> analyticsProvider) {
    this.messagingProvider = messagingProvider;
    this.analyticsProvider = analyticsProvider;
  }

  @Override
  public GoalReachDependencies get() {
    // Pulls from both providers in argument order on every call. An exception from either one
    // propagates, and no object is built.
    return new GoalReachDependencies(messagingProvider.get(), analyticsProvider.get());
  }
}
