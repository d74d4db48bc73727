/*
 * Dagger factory that builds a new GoalMessageFragmentResolver on every get(), taking the
 * ApplicationInfoHelper from its provider at call time rather than at construction.
 */
package co.brimevio.plus.analytics.factory;

import co.brimevio.plus.utils.ApplicationInfoHelper;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class GoalMessageFragmentResolverFactory implements Factory<GoalMessageFragmentResolver> {
  public final Provider<ApplicationInfoHelper> utilsProvider;

  public GoalMessageFragmentResolverFactory(Provider<ApplicationInfoHelper> utilsProvider) {
    this.utilsProvider = utilsProvider;
  }

  @Override
  public GoalMessageFragmentResolver get() {
    return new GoalMessageFragmentResolver(utilsProvider.get());
  }
}
