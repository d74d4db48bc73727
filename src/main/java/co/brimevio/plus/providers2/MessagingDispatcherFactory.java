/*
 * Creates a MessagingDispatcher from internal settings, internal services and a Context, asking
 * the three providers in that order on every get() and keeping nothing between calls.
 * MessagingFactory takes a Provider<MessagingDispatcher> as its second dependency, so the
 * dispatcher sits beneath the MessagingService in the graph.
 */
package co.brimevio.plus.providers2;

import android.content.Context;

import co.brimevio.plus.internal.InternalServices;
import co.brimevio.plus.internal.InternalSettings;
import co.brimevio.plus.messaging.MessagingDispatcher;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class MessagingDispatcherFactory implements Factory {
  public final Provider<InternalSettings> internalProvider;

  public final Provider<InternalServices> frameworkProvider;

  public final Provider<Context> contextProvider;

  public MessagingDispatcherFactory(
      Provider<InternalSettings> internalProvider,
      Provider<InternalServices> frameworkProvider,
      Provider<Context> contextProvider) {
    this.internalProvider = internalProvider;
    this.frameworkProvider = frameworkProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public Object get() {
    return new MessagingDispatcher(
        internalProvider.get(), frameworkProvider.get(), contextProvider.get());
  }
}
