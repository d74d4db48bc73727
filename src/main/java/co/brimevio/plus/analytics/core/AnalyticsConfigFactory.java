/*
 * Dagger factory that builds a new AnalyticsConfig on every get(), reading the ConfigStore from
 * its provider at call time rather than at construction.
 */
package co.brimevio.plus.analytics.core;

import co.brimevio.plus.utils.ConfigStore;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class AnalyticsConfigFactory implements Factory<AnalyticsConfig> {
  public final Provider<ConfigStore> utilsProvider;

  public AnalyticsConfigFactory(Provider<ConfigStore> utilsProvider) {
    this.utilsProvider = utilsProvider;
  }

  @Override
  public AnalyticsConfig get() {
    return new AnalyticsConfig(utilsProvider.get());
  }
}
