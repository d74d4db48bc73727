/*
 * Dagger factory that builds a new AnalyticsSender on every get() from a MessagingService and the
 * ReachGoalsHub its provider supplies, both resolved at call time rather than when the factory is
 * constructed.
 */
package co.brimevio.plus.analytics.sender;

import co.brimevio.plus.analytics.factory.ReachGoalsHub;
import co.brimevio.plus.messaging.MessagingService;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class SenderFactory implements Factory<AnalyticsSender> {
  public final Provider<MessagingService> messagingProvider;

  public final Provider<ReachGoalsHub> reachGoalsHubProvider;

  public SenderFactory(Provider<MessagingService> messagingProvider,
      Provider<ReachGoalsHub> reachGoalsHubProvider) {
    this.messagingProvider = messagingProvider;
    this.reachGoalsHubProvider = reachGoalsHubProvider;
  }

  @Override
  public AnalyticsSender get() {
    return new AnalyticsSender(messagingProvider.get(), reachGoalsHubProvider.get());
  }
}
