/*
 * Builds a fresh TaskManager on each get from three providers, implementing Dagger's Factory for
 * that type. Nothing is cached here, so each instance has its own handler and pending map, and
 * cancelTask on one manager cannot remove tasks scheduled through another.
 */
package co.brimevio.plus.internal.task;

import android.content.Context;

import co.brimevio.plus.internal.InternalServices;
import co.brimevio.plus.utils.ConfigStore;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class TaskManagerFactory implements Factory<TaskManager> {
  public final Provider<Context> contextProvider;

  public final Provider<InternalServices> internalServicesProvider;

  public final Provider<ConfigStore> configStoreProvider;

  public TaskManagerFactory(Provider<Context> contextProvider, Provider<InternalServices> internalServicesProvider, Provider<ConfigStore> configStoreProvider) {
    this.contextProvider = contextProvider;
    this.internalServicesProvider = internalServicesProvider;
    this.configStoreProvider = configStoreProvider;
  }

  /**
   * Static shortcut for the constructor; it holds no state of its own.
   */
  public static TaskManagerFactory create(Provider<Context> contextProvider, Provider<InternalServices> internalServicesProvider, Provider<ConfigStore> configStoreProvider) {
    return new TaskManagerFactory(contextProvider, internalServicesProvider, configStoreProvider);
  }

  @Override
  public TaskManager get() {
    return new TaskManager(contextProvider.get(), internalServicesProvider.get(), configStoreProvider.get());
  }
}
