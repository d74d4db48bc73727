/*
 * Dagger factory for DatalyticsManager. It keeps one provider per constructor argument, calls each
 * of them once on every get(), and returns a new manager each time. Whether the sender,
 * repository, collectors and the rest are shared between managers depends only on how their
 * providers are scoped.
 */
package co.brimevio.plus.datalytics;

import co.brimevio.plus.datalytics.factories.CollectorEngine;
import co.brimevio.plus.datalytics.factories.DatalyticsLogger;
import co.brimevio.plus.datalytics.factories.DatalyticsRepository;
import co.brimevio.plus.datalytics.factories.DatalyticsSender;
import co.brimevio.plus.datalytics.factories.DeviceInfoCollector;
import co.brimevio.plus.datalytics.factories.NetworkInfoProvider;
import co.brimevio.plus.datalytics.factories.SessionTracker;
import co.brimevio.plus.messaging.MessagingService;
import co.brimevio.plus.utils.ConfigStore;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class DatalyticsManagerImpl implements Factory<DatalyticsManager> {
  /**
   * The providers are public final fields, set once in the constructor and never replaced.
   */
  public final Provider<MessagingService> messagingServiceProvider;

  public final Provider<DatalyticsSender> datalyticsSenderProvider;

  public final Provider<DatalyticsRepository> datalyticsRepositoryProvider;

  public final Provider<DeviceInfoCollector> deviceInfoCollectorProvider;

  public final Provider<DatalyticsLogger> datalyticsLoggerProvider;

  public final Provider<CollectorEngine> collectorEngineProvider;

  public final Provider<NetworkInfoProvider> networkInfoProviderProvider;

  /**
   * Supplies the NetworkInfoProvider handed to the manager.
   */
  public final Provider<SessionTracker> sessionTrackerProvider;

  public final Provider<ConfigStore> configStoreProvider;

  /**
   * Only stores the providers. Nothing is pulled yet, so building the factory itself never calls a
   * provider.
   */
  public DatalyticsManagerImpl(Provider<MessagingService> messagingServiceProvider, Provider<DatalyticsSender> datalyticsSenderProvider, Provider<DatalyticsRepository> datalyticsRepositoryProvider, Provider<DeviceInfoCollector> deviceInfoCollectorProvider, Provider<DatalyticsLogger> datalyticsLoggerProvider, Provider<CollectorEngine> collectorEngineProvider, Provider<NetworkInfoProvider> networkInfoProviderProvider, Provider<SessionTracker> sessionTrackerProvider, Provider<ConfigStore> configStoreProvider) {
    this.messagingServiceProvider = messagingServiceProvider;
    this.datalyticsSenderProvider = datalyticsSenderProvider;
    this.datalyticsRepositoryProvider = datalyticsRepositoryProvider;
    this.deviceInfoCollectorProvider = deviceInfoCollectorProvider;
    this.datalyticsLoggerProvider = datalyticsLoggerProvider;
    this.collectorEngineProvider = collectorEngineProvider;
    this.networkInfoProviderProvider = networkInfoProviderProvider;
    this.sessionTrackerProvider = sessionTrackerProvider;
    this.configStoreProvider = configStoreProvider;
  }

  @Override
  public DatalyticsManager get() {
    // Providers are asked in constructor order, MessagingService first and ConfigStore last. An
    // exception from any of them stops the build, and objects already obtained from earlier
    // providers are simply dropped.
    return new DatalyticsManager(messagingServiceProvider.get(), datalyticsSenderProvider.get(), datalyticsRepositoryProvider.get(), deviceInfoCollectorProvider.get(), datalyticsLoggerProvider.get(), collectorEngineProvider.get(), networkInfoProviderProvider.get(), sessionTrackerProvider.get(), configStoreProvider.get());
  }
}
