/*
 * Dagger Factory that builds a new AnalyticsStore on each get(), around whatever
 * AppLifecycleListener its provider returns at that moment.
 */
package co.brimevio.plus.analytics;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class AnalyticsStoreFactory implements Factory<AnalyticsStore> {
  public final Provider<AppLifecycleListener> appLifecycleListenerProvider;

  public AnalyticsStoreFactory(Provider<AppLifecycleListener> appLifecycleListenerProvider) {
    this.appLifecycleListenerProvider = appLifecycleListenerProvider;
  }

  @Override
  public AnalyticsStore get() {
    return new AnalyticsStore(appLifecycleListenerProvider.get());
  }
}
