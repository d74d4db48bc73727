/*
 * Supplies NotificationChannelManager instances through Dagger's Factory interface, building a new
 * one around the provider's current context on every get().
 */
package co.brimevio.plus.notification.helpers;

import android.content.Context;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class NotificationChannelManagerFactory implements Factory<NotificationChannelManager> {
  /**
   * The only dependency, read at get() time rather than here.
   */
  public final Provider<Context> contextProvider;

  public NotificationChannelManagerFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public NotificationChannelManager get() {
    return new NotificationChannelManager(contextProvider.get());
  }
}
