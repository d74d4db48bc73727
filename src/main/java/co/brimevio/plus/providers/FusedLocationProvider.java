package co.brimevio.plus.providers;

import android.content.Context;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * BrimevioComponent does not wrap this factory in DoubleCheck, so each get() asks LocationServices
 * for a new client.
 */
public final class FusedLocationProvider implements Factory<FusedLocationProviderClient> {
  public final BrimevioModule module;

  public final Provider<Context> contextProvider;

  public FusedLocationProvider(BrimevioModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public FusedLocationProviderClient get() {
    Context context = contextProvider.get();
    // Uses whatever Context the provider returns; in BrimevioComponent that is the scoped module
    // context.
    FusedLocationProviderClient client = LocationServices.getFusedLocationProviderClient(context);
    return Preconditions.checkNotNull(client, "Cannot return null from a non-@Nullable @Provides method");
  }
}
