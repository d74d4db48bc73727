/*
 * Dagger factory that builds a new ApplicationInfoHelper on every get, using the Context the
 * provider returns at that time.
 */
package co.brimevio.plus.utils;

import android.content.Context;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class ApplicationInfoHelperFactory implements Factory<ApplicationInfoHelper> {
  public final Provider<Context> contextProvider;

  public ApplicationInfoHelperFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  public static ApplicationInfoHelperFactory create(Provider<Context> contextProvider) {
    return new ApplicationInfoHelperFactory(contextProvider);
  }

  @Override
  public ApplicationInfoHelper get() {
    // No instance is cached here; every call asks the provider again.
    return new ApplicationInfoHelper(contextProvider.get());
  }
}
