package co.brimevio.plus.providers;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class SharedPreferencesProvider implements Factory<SharedPreferences> {
  public final BrimevioModule module;

  public final Provider<Context> contextProvider;

  public SharedPreferencesProvider(BrimevioModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public SharedPreferences get() {
    Context context = contextProvider.get();
    // Mode 0 is Context.MODE_PRIVATE. The name must stay "brimevio_store": a different name opens a
    // different, empty file, and values stored earlier are no longer read.
    SharedPreferences sharedPreferences = context.getSharedPreferences("brimevio_store", 0);
    return Preconditions.checkNotNull(sharedPreferences, "Cannot return null from a non-@Nullable @Provides method");
  }
}
