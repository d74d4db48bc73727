/*
 * Stateless Factory shared through INSTANCE. Each get() still returns a new AppLifecycleListener
 * with its own subjects.
 */
package co.brimevio.plus.analytics;

import dagger.internal.Factory;

public final class AppLifecycleListenerFactory implements Factory<AppLifecycleListener> {
  public static final AppLifecycleListenerFactory INSTANCE = new AppLifecycleListenerFactory();

  @Override
  public AppLifecycleListener get() {
    return new AppLifecycleListener();
  }
}
