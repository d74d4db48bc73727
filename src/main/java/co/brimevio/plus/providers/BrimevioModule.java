/*
 * Stores the given Context in a final public field; it adds no other state.
 */
package co.brimevio.plus.providers;

import android.content.Context;

/**
 * The context the core graph is built on.
 */
public final class BrimevioModule {
  public final Context context;

  public BrimevioModule(Context context) {
    this.context = context;
  }
}
