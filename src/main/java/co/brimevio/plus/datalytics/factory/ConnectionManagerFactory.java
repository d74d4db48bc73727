/*
 * Builds a ConnectionManager on demand from three providers, asking each of them once per get
 * call. It implements Dagger's Factory without a type argument, so get returns Object and callers
 * must cast the result.
 */
package co.brimevio.plus.datalytics.factory;

import co.brimevio.plus.internal.InternalServices;
import co.brimevio.plus.internal.InternalSettings;
import co.brimevio.plus.utils.HttpUtils;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Each a() call builds a new ConnectionManager. This class keeps no instance between calls.
 */
public final class ConnectionManagerFactory implements Factory {
  /**
   * Supplies the InternalSettings, passed as the first constructor argument.
   */
  public final Provider<InternalSettings> internalProvider;

  public final Provider<HttpUtils> httpUtilsProvider;

  /**
   * Supplies the InternalServices, passed as the third constructor argument.
   */
  public final Provider<InternalServices> frameworkProvider;

  public ConnectionManagerFactory(
      Provider<InternalSettings> internalProvider,
      Provider<HttpUtils> httpUtilsProvider,
      Provider<InternalServices> frameworkProvider) {
    this.internalProvider = internalProvider;
    this.httpUtilsProvider = httpUtilsProvider;
    this.frameworkProvider = frameworkProvider;
  }

  @Override
  public Object get() {
    // Java evaluates arguments left to right, so the settings, HTTP and framework providers are
    // asked in that order, once each.
    return new ConnectionManager(
        internalProvider.get(), httpUtilsProvider.get(), frameworkProvider.get());
  }
}
