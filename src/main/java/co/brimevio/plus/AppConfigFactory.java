/*
 * Dagger Factory that builds an AppConfig from three providers. Nothing is resolved until get(),
 * which asks each provider for its value and passes them positionally, in the order AppConfig's
 * constructor declares them.
 */
package co.brimevio.plus;

import co.brimevio.plus.internal.InternalServices;
import co.brimevio.plus.utils.ApplicationInfoHelper;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class AppConfigFactory implements Factory<AppConfig> {
  public final Provider<ApplicationInfoHelper> applicationInfoHelperProvider;

  public final Provider<BrimevioCore> brimevioCoreProvider;

  public final Provider<InternalServices> internalServicesProvider;

  public AppConfigFactory(Provider<ApplicationInfoHelper> applicationInfoHelperProvider, Provider<BrimevioCore> brimevioCoreProvider, Provider<InternalServices> internalServicesProvider) {
    this.applicationInfoHelperProvider = applicationInfoHelperProvider;
    this.brimevioCoreProvider = brimevioCoreProvider;
    this.internalServicesProvider = internalServicesProvider;
  }

  @Override
  public AppConfig get() {
    // Each call constructs a new AppConfig; whether its three dependencies are shared between
    // calls depends only on what each provider returns.
    return new AppConfig(applicationInfoHelperProvider.get(), brimevioCoreProvider.get(), internalServicesProvider.get());
  }
}
