/*
 * Supplies the Context held in the module's context field. If that field is null when get() runs,
 * it throws a NullPointerException with the given message.
 */
package co.brimevio.plus.providers;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ContextProvider implements Factory<Context> {
  public final BrimevioModule module;

  public ContextProvider(BrimevioModule module) {
    this.module = module;
  }

  @Override
  public Context get() {
    return Preconditions.checkNotNull(module.context, "Cannot return null from a non-@Nullable @Provides method");
  }
}
