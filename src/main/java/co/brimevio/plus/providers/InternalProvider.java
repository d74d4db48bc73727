/*
 * Supplies InternalSettings by constructing a new one on every get() and ignoring the stored
 * module. The null check cannot fail on a fresh object, and sharing comes only from
 * BrimevioComponent's DoubleCheck wrapper.
 */
package co.brimevio.plus.providers;

import co.brimevio.plus.internal.InternalSettings;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class InternalProvider implements Factory<InternalSettings> {
  public final BrimevioModule module;

  public InternalProvider(BrimevioModule module) {
    this.module = module;
  }

  @Override
  public InternalSettings get() {
    return Preconditions.checkNotNull(new InternalSettings(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
