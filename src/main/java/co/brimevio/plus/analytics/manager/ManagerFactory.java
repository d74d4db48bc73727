/*
 * Dependency-free factory, so the shared INSTANCE is enough; each get() returns a new
 * AnalyticsManager.
 */
package co.brimevio.plus.analytics.manager;

import dagger.internal.Factory;

public final class ManagerFactory implements Factory<AnalyticsManager> {
  public static final ManagerFactory INSTANCE = new ManagerFactory();

  @Override
  public AnalyticsManager get() {
    return new AnalyticsManager();
  }
}
