/*
 * Dagger factory that builds a new ReachGoalsHub on every get() from six dependencies. It resolves
 * each provider at call time, in the order the constructor takes them: lifecycle listener, goal
 * dependencies, goal-reach dependencies, button click handler, goal store and internal settings.
 * Whether the hubs share those parts depends only on how each provider is scoped.
 */
package co.brimevio.plus.analytics.factory;

import co.brimevio.plus.analytics.AppLifecycleListener;
import co.brimevio.plus.internal.InternalSettings;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class ReachGoalsHubFactory implements Factory<ReachGoalsHub> {
  /**
   * Despite its name, this provider supplies the AppLifecycleListener, which is the hub's first
   * constructor argument.
   */
  public final Provider<AppLifecycleListener> analyticsProvider;

  public final Provider<GoalDependencies> goalDependenciesProvider;

  public final Provider<GoalReachDependencies> goalReachDependenciesProvider;

  public final Provider<ButtonClickHandler> buttonClickHandlerProvider;

  public final Provider<GoalStore> goalStoreProvider;

  public final Provider<InternalSettings> internalProvider;

  public ReachGoalsHubFactory(Provider<AppLifecycleListener> analyticsProvider,
      Provider<GoalDependencies> goalDependenciesProvider,
      Provider<GoalReachDependencies> goalReachDependenciesProvider,
      Provider<ButtonClickHandler> buttonClickHandlerProvider, Provider<GoalStore> goalStoreProvider,
      Provider<InternalSettings> internalProvider) {
    this.analyticsProvider = analyticsProvider;
    this.goalDependenciesProvider = goalDependenciesProvider;
    this.goalReachDependenciesProvider = goalReachDependenciesProvider;
    this.buttonClickHandlerProvider = buttonClickHandlerProvider;
    this.goalStoreProvider = goalStoreProvider;
    this.internalProvider = internalProvider;
  }

  @Override
  public ReachGoalsHub get() {
    return new ReachGoalsHub(analyticsProvider.get(), goalDependenciesProvider.get(), goalReachDependenciesProvider.get(), buttonClickHandlerProvider.get(), goalStoreProvider.get(), internalProvider.get());
  }
}
