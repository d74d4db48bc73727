package co.brimevio.plus.notification.actionsupport;

import android.content.Context;

import co.brimevio.plus.internal.InternalSettings;

/**
 * Each a() call builds a new ActionEnvironment. The settings provider is asked before the context
 * provider.
 */
public final class NotificationProviderFactory implements b.a.b_2 {
  public final javax.a.a_2<InternalSettings> internalProvider;

  public final javax.a.a_2<Context> contextProvider;

  public NotificationProviderFactory(
      javax.a.a_2<InternalSettings> internalProvider, javax.a.a_2<Context> contextProvider) {
    this.internalProvider = internalProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public Object a() {
    return new ActionEnvironment(internalProvider.a(), contextProvider.a());
  }
}
