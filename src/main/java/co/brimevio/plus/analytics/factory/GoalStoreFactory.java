/*
 * Dagger factory that builds a GoalStore. The InternalSettings it pulls becomes the store's moshi
 * property, and the ConfigStore comes from utilsProvider.
 */
package co.brimevio.plus.analytics.factory;

import android.content.Context;

import co.brimevio.plus.internal.InternalSettings;
import co.brimevio.plus.utils.ConfigStore;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Builds a GoalStore from four providers. Each dependency is pulled only when get() runs, so the
 * providers decide whether the Context, settings, resolver and store are shared.
 */
public final class GoalStoreFactory implements Factory<GoalStore> {
  public final Provider<Context> contextProvider;

  public final Provider<InternalSettings> internalProvider;

  public final Provider<GoalMessageFragmentResolver> resolverProvider;

  public final Provider<ConfigStore> utilsProvider;

  public GoalStoreFactory(Provider<Context> contextProvider,
      Provider<InternalSettings> internalProvider,
      Provider<GoalMessageFragmentResolver> resolverProvider, Provider<ConfigStore> utilsProvider) {
    this.contextProvider = contextProvider;
    this.internalProvider = internalProvider;
    this.resolverProvider = resolverProvider;
    this.utilsProvider = utilsProvider;
  }

  @Override
  public GoalStore get() {
    // Arguments follow GoalStore's constructor order: context, settings, resolver, config store.
    // Each get() returns a new store, so goal state such as definedGoals is shared only when one
    // store is reused.
    return new GoalStore(contextProvider.get(), internalProvider.get(), resolverProvider.get(), utilsProvider.get());
  }
}
