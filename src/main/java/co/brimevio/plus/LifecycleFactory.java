/*
 * Builds a new BrimevioLifecycle on each get(). Each instance has its own subjects and start
 * counter, so callbacks registered on one are never seen by another's subscribers.
 */
package co.brimevio.plus;

import android.content.Context;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class LifecycleFactory implements Factory<BrimevioLifecycle> {
  public final Provider<Context> contextProvider;

  public LifecycleFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public BrimevioLifecycle get() {
    return new BrimevioLifecycle(contextProvider.get());
  }
}
