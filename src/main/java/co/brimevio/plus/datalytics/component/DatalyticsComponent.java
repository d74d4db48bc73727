/*
 * Assembles the datalytics objects on top of an AppComponent. The constructor only builds Provider
 * objects. Adapter classes forward get() to one AppComponent method, and factories call their
 * providers' get() and construct a new object each time, so no AppComponent method runs until
 * something asks for a value. DoubleCheck wraps the device info collector and the
 * DatalyticsManager, so each is built once per component on first use and then shared. The public
 * injector methods mix both paths: the manager always comes from its cached provider, while
 * workers, runners, configs and stats are constructed fresh from direct AppComponent calls on
 * every call.
 */
package co.brimevio.plus.datalytics.component;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import co.brimevio.plus.AppConfig;
import co.brimevio.plus.BrimevioCore;
import co.brimevio.plus.BrimevioLifecycle;
import co.brimevio.plus.datalytics.DatalyticsManager;
import co.brimevio.plus.datalytics.DatalyticsManagerImpl;
import co.brimevio.plus.datalytics.DatalyticsRunner;
import co.brimevio.plus.datalytics.DatalyticsStats;
import co.brimevio.plus.datalytics.DatalyticsWorker;
import co.brimevio.plus.datalytics.collection.CollectionWorker;
import co.brimevio.plus.datalytics.config.CollectorConfig;
import co.brimevio.plus.datalytics.factories.CollectorEngine;
import co.brimevio.plus.datalytics.factories.CollectorFactory;
import co.brimevio.plus.datalytics.factories.DatalyticsLogger;
import co.brimevio.plus.datalytics.factories.DatalyticsRepository;
import co.brimevio.plus.datalytics.factories.DatalyticsSender;
import co.brimevio.plus.datalytics.factories.DatalyticsStoreFactory;
import co.brimevio.plus.datalytics.factories.DeviceInfoCollector;
import co.brimevio.plus.datalytics.factories.DeviceInfoFactory;
import co.brimevio.plus.datalytics.factories.LoggerFactory;
import co.brimevio.plus.datalytics.factories.NetworkInfoFactory;
import co.brimevio.plus.datalytics.factories.NetworkInfoProvider;
import co.brimevio.plus.datalytics.factories.SenderFactory;
import co.brimevio.plus.datalytics.factories.SessionFactory;
import co.brimevio.plus.datalytics.factories.SessionTracker;
import co.brimevio.plus.datalytics.factory.ConnectionManager;
import co.brimevio.plus.datalytics.factory.ConnectionManagerFactory;
import co.brimevio.plus.datalytics.tasks.DatalyticsCollectionTask;
import co.brimevio.plus.component.AppComponent;
import co.brimevio.plus.internal.InternalServices;
import co.brimevio.plus.internal.InternalSettings;
import co.brimevio.plus.messaging.MessagingService;
import co.brimevio.plus.utils.ApplicationInfoHelper;
import co.brimevio.plus.utils.ConfigStore;
import co.brimevio.plus.utils.DeviceUtils;
import co.brimevio.plus.utils.HttpUtils;
import co.brimevio.plus.utils.NetworkUtils;
import co.brimevio.plus.utils.StorageUtils;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Implements DatalyticsInjector; one instance holds one cached DatalyticsManager and one cached
 * DeviceInfoCollector, so a second DatalyticsComponent over the same AppComponent yields separate
 * copies of both.
 */
public final class DatalyticsComponent implements DatalyticsInjector {
    /**
     * Source of every base dependency; the adapters and injector methods query it on each use
     * rather than storing its results.
     */
    public final AppComponent component;

    /**
     * Read only by the manager factory; getCollectionInjector and getMessagingService call the
     * component directly instead.
     */
    public Provider<MessagingService> messagingServiceProvider;

    /**
     * Shared by the sender, repository, collector engine and network info factories; each of their
     * get() calls asks the component again.
     */
    public Provider<ApplicationInfoHelper> utilsStoreProvider;

    public Provider<HttpUtils> httpUtilsProvider;

    public Provider<InternalSettings> internalSettingsProvider;

    public Provider<BrimevioCore> brimevioCoreProvider;

    public Provider<InternalServices> internalServicesProvider;

    /**
     * Unscoped: every get() builds a new DatalyticsSender, which calls five AppComponent methods.
     */
    public Provider<DatalyticsSender> datalyticsSenderProvider;

    public Provider<SharedPreferences> sharedPrefsProvider;

    public Provider<DatalyticsRepository> datalyticsRepositoryProvider;

    public Provider<Context> contextProvider;

    /**
     * The only adapter here that can hand out null, and it feeds both the device info and network
     * info factories.
     */
    public Provider<TelephonyManager> telephonyProvider;

    public Provider<AppConfig> appConfigProvider;

    /**
     * Cached by DoubleCheck, so getDatalyticsWorker and the manager factory receive the same
     * DeviceInfoCollector.
     */
    public Provider<DeviceInfoCollector> deviceInfoProvider;

    public Provider<DeviceUtils> deviceUtilsProvider;

    public Provider<DatalyticsLogger> loggerProvider;

    public Provider<NetworkUtils> networkUtilsProvider;

    /**
     * Unscoped, so each CollectorEngine from collectorEngineProvider gets its own
     * ConnectionManager.
     */
    public Provider<ConnectionManager> connectionManagerProvider;

    public Provider<StorageUtils> storageUtilsProvider;

    public Provider<CollectorEngine> collectorEngineProvider;

    public Provider<NetworkInfoProvider> networkInfoProvider;

    public Provider<SessionTracker> sessionProvider;

    public Provider<ConfigStore> configStoreProvider;

    /**
     * Cached by DoubleCheck; getCollectionInjector, getDatalyticsWorker and inject all hand out
     * this one DatalyticsManager, built on the first get().
     */
    public Provider<DatalyticsManager> datalyticsManagerProvider;

    /**
     * Construction calls no AppComponent method: initialize only creates provider wrappers, and
     * DoubleCheck defers building until the first get().
     */
    public DatalyticsComponent(AppComponent component) {
        this.component = component;
        this.initialize(component);
    }

    /**
     * Order matters here. Each factory captures the provider fields passed to it at construction,
     * so every field must be assigned before the line that passes it on. Moving a factory above
     * one of its dependencies would store null and fail only when its get() first runs. The
     * unchecked warning comes from the adapters implementing raw Provider.
     */
    @SuppressWarnings("unchecked")
    public final void initialize(final AppComponent component) {
        this.messagingServiceProvider = new MessagingProvider(component);
        this.utilsStoreProvider = new ApplicationInfoHelperProvider(component);
        this.httpUtilsProvider = new HttpUtilsProvider(component);
        this.internalSettingsProvider = new InternalSettingsProvider(component);
        this.brimevioCoreProvider = new CoreProvider(component);
        this.internalServicesProvider = new InternalServicesProvider(component);
        // Five adapters go into each sender, so one sender get() triggers five component calls, in
        // the order listed here.
        this.datalyticsSenderProvider = new SenderFactory(this.utilsStoreProvider, this.httpUtilsProvider, this.internalSettingsProvider, this.brimevioCoreProvider, this.internalServicesProvider);
        this.sharedPrefsProvider = new SharedPrefsProvider(component);
        // The repository provider is unscoped, so each get() on it builds a new repository and
        // asks the component again for both the ApplicationInfoHelper and the SharedPreferences.
        this.datalyticsRepositoryProvider = new DatalyticsStoreFactory(this.utilsStoreProvider, this.sharedPrefsProvider);
        this.contextProvider = new ContextProvider(component);
        this.telephonyProvider = new TelephonyManagerProvider(component);
        this.appConfigProvider = new AppConfigProvider(component);
        // With DoubleCheck, DeviceInfoFactory.get() runs at most once. If the TelephonyManager is
        // null at that moment, the collector is built with null and that same collector is
        // returned from then on.
        this.deviceInfoProvider = DoubleCheck.provider(new DeviceInfoFactory(this.contextProvider, this.telephonyProvider, this.appConfigProvider));
        this.deviceUtilsProvider = new DeviceUtilsProvider(component);
        this.loggerProvider = new LoggerFactory(this.deviceUtilsProvider);
        this.networkUtilsProvider = new NetworkUtilsProvider(component);
        this.connectionManagerProvider = new ConnectionManagerFactory(this.internalSettingsProvider, this.httpUtilsProvider, this.internalServicesProvider);
        this.storageUtilsProvider = new StorageUtilsProvider(component);
        this.collectorEngineProvider = new CollectorFactory(this.networkUtilsProvider, this.connectionManagerProvider, this.storageUtilsProvider, this.utilsStoreProvider);
        this.networkInfoProvider = new NetworkInfoFactory(this.contextProvider, this.telephonyProvider, this.deviceUtilsProvider, this.utilsStoreProvider);
        this.sessionProvider = new SessionFactory(this.contextProvider, this.storageUtilsProvider, this.networkUtilsProvider, this.appConfigProvider);
        this.configStoreProvider = new ConfigStoreProvider(component);
        // Assigned last because it takes nine providers, all set above; DoubleCheck keeps the
        // first object the wrapped provider returns, so every later get() yields that same
        // manager.
        this.datalyticsManagerProvider = DoubleCheck.provider(new DatalyticsManagerImpl(this.messagingServiceProvider, this.datalyticsSenderProvider, this.datalyticsRepositoryProvider, this.deviceInfoProvider, this.loggerProvider, this.collectorEngineProvider, this.networkInfoProvider, this.sessionProvider, this.configStoreProvider));
    }

    /**
     * Builds a new CollectionWorker, DatalyticsRunner, DatalyticsStats and CollectorConfig on each
     * call; only the manager is shared. Arguments run left to right: the messaging check, then the
     * manager (built here if this is its first use), then stats, the internalServices check and
     * finally the config. A null from the component therefore stops the chain with
     * NullPointerException at that point.
     */
    @Override
    public CollectionWorker getCollectionInjector() {
        return new CollectionWorker(Preconditions.checkNotNull(this.component.messagingService(), "Cannot return null from a non-@Nullable component method"), new DatalyticsRunner(datalyticsManagerProvider.get(), this.getDatalyticsStats(), Preconditions.checkNotNull(this.component.internalServices(), "Cannot return null from a non-@Nullable component method")), this.getCollectorConfig());
    }

    /**
     * Pass-through to the component; a null result throws NullPointerException instead of being
     * returned, as in the other getters below.
     */
    @Override
    public MessagingService getMessagingService() {
        return Preconditions.checkNotNull(this.component.messagingService(), "Cannot return null from a non-@Nullable component method");
    }

    @Override
    public BrimevioLifecycle getLifecycle() {
        return Preconditions.checkNotNull(this.component.brimevioLifecycle(), "Cannot return null from a non-@Nullable component method");
    }

    @Override
    public BrimevioCore getCore() {
        return Preconditions.checkNotNull(this.component.brimevioCore(), "Cannot return null from a non-@Nullable component method");
    }

    /**
     * Its last two arguments come from getCollectorConfig and getDatalyticsStats, which also build
     * new objects, so the worker's config and stats are never the instances held by a
     * CollectionWorker.
     */
    @Override
    public DatalyticsWorker getDatalyticsWorker() {
        // Builds the worker's collaborators directly from AppComponent rather than through the
        // provider fields. Each call therefore gets new sender, logger, network info, collector
        // engine, connection manager and session tracker instances. Only the device info collector
        // and the manager come from the cached providers and are shared. telephonyManager is
        // passed without a null check, matching TelephonyManagerProvider. Constructor changes in any of these
        // classes must be reflected both here and in the matching factory.
        return new DatalyticsWorker(Preconditions.checkNotNull(this.component.context(), "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(this.component.configStore(), "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(this.component.internalServices(), "Cannot return null from a non-@Nullable component method"), this.datalyticsManagerProvider.get(), Preconditions.checkNotNull(this.component.internalSettings(), "Cannot return null from a non-@Nullable component method"), new DatalyticsSender(Preconditions.checkNotNull(this.component.applicationInfoHelper(), "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(this.component.httpUtils(), "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(this.component.internalSettings(), "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(this.component.brimevioCore(), "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(this.component.internalServices(), "Cannot return null from a non-@Nullable component method")), this.deviceInfoProvider.get(), new DatalyticsLogger(Preconditions.checkNotNull(this.component.deviceUtils(), "Cannot return null from a non-@Nullable component method")), new NetworkInfoProvider(Preconditions.checkNotNull(this.component.context(), "Cannot return null from a non-@Nullable component method"), this.component.telephonyManager(), Preconditions.checkNotNull(this.component.deviceUtils(), "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(this.component.applicationInfoHelper(), "Cannot return null from a non-@Nullable component method")), new CollectorEngine(Preconditions.checkNotNull(this.component.networkUtils(), "Cannot return null from a non-@Nullable component method"), new ConnectionManager(Preconditions.checkNotNull(this.component.internalSettings(), "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(this.component.httpUtils(), "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(this.component.internalServices(), "Cannot return null from a non-@Nullable component method")), Preconditions.checkNotNull(this.component.storageUtils(), "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(this.component.applicationInfoHelper(), "Cannot return null from a non-@Nullable component method")), new SessionTracker(Preconditions.checkNotNull(this.component.context(), "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(this.component.storageUtils(), "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(this.component.networkUtils(), "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(this.component.appConfig(), "Cannot return null from a non-@Nullable component method")), this.getCollectorConfig(), this.getDatalyticsStats());
    }

    /**
     * Each call builds a new CollectorConfig from five component values; the first null, checked
     * in argument order starting with context, throws before the constructor runs.
     */
    @Override
    public CollectorConfig getCollectorConfig() {
        return new CollectorConfig(Preconditions.checkNotNull(this.component.context(), "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(this.component.messagingService(), "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(this.component.statsStorage(), "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(this.component.configStore(), "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(this.component.internalSettings(), "Cannot return null from a non-@Nullable component method"));
    }

    /**
     * A new DatalyticsStats per call, so the runner from getCollectionInjector and the worker from
     * getDatalyticsWorker each hold their own instance over whatever statsStorage the component
     * returns.
     */
    @Override
    public DatalyticsStats getDatalyticsStats() {
        return new DatalyticsStats(Preconditions.checkNotNull(this.component.internalServices(), "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(this.component.statsStorage(), "Cannot return null from a non-@Nullable component method"));
    }

    @Override
    public InternalSettings getInternalSettings() {
        return Preconditions.checkNotNull(this.component.internalSettings(), "Cannot return null from a non-@Nullable component method");
    }

    @Override
    public void inject(DatalyticsCollectionTask datalyticsCollectionTask) {
        // Field injection overwrites both fields on every call. datalyticsManager always receives
        // the shared DatalyticsManager, not a new one.
        datalyticsCollectionTask.internalServices = Preconditions.checkNotNull(this.component.internalServices(), "Cannot return null from a non-@Nullable component method");
        // If the component returned null for internalServices, the exception is thrown before
        // either field is written, so the task is left as it was. The first inject call may also
        // be the one that builds the manager.
        datalyticsCollectionTask.datalyticsManager = this.datalyticsManagerProvider.get();
    }

    /**
     * The adapter classes from here on each expose one AppComponent method as a Provider. Every
     * get() calls the component again and does not cache the result. All of them except
     * TelephonyManagerProvider throw NullPointerException on a null result.
     */
    public static class AppConfigProvider implements Provider {
        public final AppComponent component;

        public AppConfigProvider(AppComponent component) {
            this.component = component;
        }

        @Override
        public Object get() {
            // Feeds DeviceInfoFactory and SessionFactory.
            return Preconditions.checkNotNull(this.component.appConfig(), "Cannot return null from a non-@Nullable component method");
        }
    }

    /**
     * Feeds DeviceInfoFactory, NetworkInfoFactory and SessionFactory, so each NetworkInfoProvider
     * or SessionTracker build asks the component for a Context again.
     */
    public static class ContextProvider implements Provider {
        public final AppComponent component;

        public ContextProvider(AppComponent component) {
            this.component = component;
        }

        @Override
        public Object get() {
            return Preconditions.checkNotNull(this.component.context(), "Cannot return null from a non-@Nullable component method");
        }
    }

    /**
     * Feeds DeviceInfoFactory and NetworkInfoFactory; both receive null whenever the component
     * returns null.
     */
    public static class TelephonyManagerProvider implements Provider {
        public final AppComponent component;

        public TelephonyManagerProvider(AppComponent component) {
            this.component = component;
        }

        // The telephony manager may be absent, so it is not null-checked.
        @Override
        public Object get() {
            return this.component.telephonyManager();
        }
    }

    /**
     * Feeds LoggerFactory and NetworkInfoFactory.
     */
    public static class DeviceUtilsProvider implements Provider {
        public final AppComponent component;

        public DeviceUtilsProvider(AppComponent component) {
            this.component = component;
        }

        @Override
        public Object get() {
            return Preconditions.checkNotNull(this.component.deviceUtils(), "Cannot return null from a non-@Nullable component method");
        }
    }

    /**
     * Feeds CollectorFactory and SessionFactory.
     */
    public static class NetworkUtilsProvider implements Provider {
        public final AppComponent component;

        public NetworkUtilsProvider(AppComponent component) {
            this.component = component;
        }

        @Override
        public Object get() {
            return Preconditions.checkNotNull(this.component.networkUtils(), "Cannot return null from a non-@Nullable component method");
        }
    }

    /**
     * Feeds CollectorFactory and SessionFactory.
     */
    public static class StorageUtilsProvider implements Provider {
        public final AppComponent component;

        public StorageUtilsProvider(AppComponent component) {
            this.component = component;
        }

        @Override
        public Object get() {
            return Preconditions.checkNotNull(this.component.storageUtils(), "Cannot return null from a non-@Nullable component method");
        }
    }

    /**
     * Read only by the manager factory.
     */
    public static class ConfigStoreProvider implements Provider {
        public final AppComponent component;

        public ConfigStoreProvider(AppComponent component) {
            this.component = component;
        }

        @Override
        public Object get() {
            return Preconditions.checkNotNull(this.component.configStore(), "Cannot return null from a non-@Nullable component method");
        }
    }

    /**
     * Read only by DatalyticsStoreFactory, so each repository built asks the component for
     * SharedPreferences again.
     */
    public static class SharedPrefsProvider implements Provider {
        public final AppComponent component;

        public SharedPrefsProvider(AppComponent component) {
            this.component = component;
        }

        @Override
        public Object get() {
            return Preconditions.checkNotNull(this.component.sharedPreferences(), "Cannot return null from a non-@Nullable component method");
        }
    }

    /**
     * Read only by the manager factory.
     */
    public static class MessagingProvider implements Provider {
        public final AppComponent component;

        public MessagingProvider(AppComponent component) {
            this.component = component;
        }

        @Override
        public Object get() {
            return Preconditions.checkNotNull(this.component.messagingService(), "Cannot return null from a non-@Nullable component method");
        }
    }

    /**
     * Feeds the sender, repository, collector engine and network info factories.
     */
    public static class ApplicationInfoHelperProvider implements Provider {
        public final AppComponent component;

        public ApplicationInfoHelperProvider(AppComponent component) {
            this.component = component;
        }

        @Override
        public Object get() {
            return Preconditions.checkNotNull(this.component.applicationInfoHelper(), "Cannot return null from a non-@Nullable component method");
        }
    }

    /**
     * Feeds SenderFactory and ConnectionManagerFactory.
     */
    public static class HttpUtilsProvider implements Provider {
        public final AppComponent component;

        public HttpUtilsProvider(AppComponent component) {
            this.component = component;
        }

        @Override
        public Object get() {
            return Preconditions.checkNotNull(this.component.httpUtils(), "Cannot return null from a non-@Nullable component method");
        }
    }

    /**
     * Feeds SenderFactory and ConnectionManagerFactory.
     */
    public static class InternalSettingsProvider implements Provider {
        public final AppComponent component;

        public InternalSettingsProvider(AppComponent component) {
            this.component = component;
        }

        @Override
        public Object get() {
            return Preconditions.checkNotNull(this.component.internalSettings(), "Cannot return null from a non-@Nullable component method");
        }
    }

    /**
     * Feeds SenderFactory only.
     */
    public static class CoreProvider implements Provider {
        public final AppComponent component;

        public CoreProvider(AppComponent component) {
            this.component = component;
        }

        @Override
        public Object get() {
            return Preconditions.checkNotNull(this.component.brimevioCore(), "Cannot return null from a non-@Nullable component method");
        }
    }

    /**
     * Feeds SenderFactory and ConnectionManagerFactory.
     */
    public static class InternalServicesProvider implements Provider {
        public final AppComponent component;

        public InternalServicesProvider(AppComponent component) {
            this.component = component;
        }

        @Override
        public Object get() {
            return Preconditions.checkNotNull(this.component.internalServices(), "Cannot return null from a non-@Nullable component method");
        }
    }
}
