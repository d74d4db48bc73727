/*
 * Builds a new ActionEnvironment on each get() from an InternalSettings and a Context, fetched in
 * that order. This factory caches nothing; NotificationComponent wraps it in DoubleCheck, so that
 * component hands out one shared instance.
 */
package co.brimevio.plus.notification.actionsupport;

import android.content.Context;

import co.brimevio.plus.internal.InternalSettings;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class NotificationProviderFactory implements Factory {
  public final Provider<InternalSettings> internalProvider;

  public final Provider<Context> contextProvider;

  public NotificationProviderFactory(
      Provider<InternalSettings> internalProvider, Provider<Context> contextProvider) {
    this.internalProvider = internalProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public Object get() {
    return new ActionEnvironment(internalProvider.get(), contextProvider.get());
  }
}
