package co.brimevio.plus.providers2;

import android.content.Context;

import co.brimevio.plus.internal.InternalServices;
import co.brimevio.plus.internal.InternalSettings;
import co.brimevio.plus.messaging.MessagingDispatcher;

/**
 * Each a() call builds a new MessagingDispatcher, and the three providers are asked every time.
 */
public final class MessagingDispatcherFactory implements b.a.b_2 {
  public final javax.a.a_2<InternalSettings> internalProvider;

  public final javax.a.a_2<InternalServices> frameworkProvider;

  public final javax.a.a_2<Context> contextProvider;

  public MessagingDispatcherFactory(
      javax.a.a_2<InternalSettings> internalProvider,
      javax.a.a_2<InternalServices> frameworkProvider,
      javax.a.a_2<Context> contextProvider) {
    this.internalProvider = internalProvider;
    this.frameworkProvider = frameworkProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public Object a() {
    // The providers are resolved left to right: settings, framework services, then the Android
    // context.
    return new MessagingDispatcher(
        internalProvider.a(), frameworkProvider.a(), contextProvider.a());
  }
}
