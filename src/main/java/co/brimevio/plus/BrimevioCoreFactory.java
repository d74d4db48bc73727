/*
 * Dagger Factory for BrimevioCore: each get() resolves the InternalServices provider and wraps the
 * result in a new BrimevioCore.
 */
package co.brimevio.plus;

import co.brimevio.plus.internal.InternalServices;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class BrimevioCoreFactory implements Factory<BrimevioCore> {
  public final Provider<InternalServices> internalServicesProvider;

  public BrimevioCoreFactory(Provider<InternalServices> internalServicesProvider) {
    this.internalServicesProvider = internalServicesProvider;
  }

  @Override
  public BrimevioCore get() {
    // If the provider throws, the exception leaves get() and no BrimevioCore is built.
    return new BrimevioCore(internalServicesProvider.get());
  }
}
