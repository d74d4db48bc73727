package co.brimevio.plus.datalytics.factory;

import co.brimevio.plus.internal.InternalServices;
import co.brimevio.plus.internal.InternalSettings;
import co.brimevio.plus.utils.HttpUtils;

/**
 * Each a() call builds a new ConnectionManager. This class keeps no instance between calls.
 */
public final class DatalyticsFactory implements b.a.b_2 {
  public final javax.a.a_2<InternalSettings> internalProvider;

  public final javax.a.a_2<HttpUtils> httpUtilsProvider;

  public final javax.a.a_2<InternalServices> frameworkProvider;

  public DatalyticsFactory(
      javax.a.a_2<InternalSettings> internalProvider,
      javax.a.a_2<HttpUtils> httpUtilsProvider,
      javax.a.a_2<InternalServices> frameworkProvider) {
    this.internalProvider = internalProvider;
    this.httpUtilsProvider = httpUtilsProvider;
    this.frameworkProvider = frameworkProvider;
  }

  @Override
  public Object a() {
    // Java evaluates arguments left to right, so the settings, HTTP and framework providers are
    // asked in that order, once each.
    return new ConnectionManager(
        internalProvider.a(), httpUtilsProvider.a(), frameworkProvider.a());
  }
}
