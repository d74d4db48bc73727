/*
 * Builds the analytics object graph from an AppComponent and exposes it through the
 * SessionComponent methods. The constructor stores the AppComponent and calls initialize, which
 * assigns the provider fields in dependency order. Values the AppComponent owns, such as
 * messaging, config store, context, settings and task manager, come through small nested
 * providers. Analytics objects come from factories wrapped in DoubleCheck.provider, so each is
 * built on its first get() and reused for the life of this component. Some accessors, such as
 * getNetworkStatus and getAnalyticsConfig, skip the providers and call the AppComponent directly,
 * rejecting null with a NullPointerException.
 */
package co.brimevio.plus.analytics.di;

import android.content.Context;

import co.brimevio.plus.NetworkStatus;
import co.brimevio.plus.BrimevioLifecycle;
import co.brimevio.plus.analytics.AnalyticsConfig;
import co.brimevio.plus.analytics.AnalyticsStore;
import co.brimevio.plus.analytics.AnalyticsStoreFactory;
import co.brimevio.plus.analytics.AppLifecycleListener;
import co.brimevio.plus.analytics.AppLifecycleListenerFactory;
import co.brimevio.plus.analytics.core.AnalyticsConfigFactory;
import co.brimevio.plus.analytics.core.SessionFlow;
import co.brimevio.plus.analytics.core.SessionFlowFactory;
import co.brimevio.plus.analytics.factory.ButtonClickHandler;
import co.brimevio.plus.analytics.factory.ButtonClickHandlerFactory;
import co.brimevio.plus.analytics.factory.GoalStoreFactory;
import co.brimevio.plus.analytics.factory.GoalDependencies;
import co.brimevio.plus.analytics.factory.GoalDependenciesFactory;
import co.brimevio.plus.analytics.factory.GoalMessageFragmentResolver;
import co.brimevio.plus.analytics.factory.GoalMessageFragmentResolverFactory;
import co.brimevio.plus.analytics.factory.GoalReachDependencies;
import co.brimevio.plus.analytics.factory.GoalStore;
import co.brimevio.plus.analytics.factory.GoalReachDependenciesFactory;
import co.brimevio.plus.analytics.factory.ReachGoalsHub;
import co.brimevio.plus.analytics.factory.ReachGoalsHubFactory;
import co.brimevio.plus.analytics.sender.AnalyticsSender;
import co.brimevio.plus.analytics.sender.SenderFactory;
import co.brimevio.plus.analytics.manager.ManagerFactory;
import co.brimevio.plus.analytics.manager.AnalyticsManager;
import co.brimevio.plus.analytics.tasks.SessionEndDetectorTask;
import co.brimevio.plus.component.AppComponent;
import co.brimevio.plus.internal.InternalSettings;
import co.brimevio.plus.internal.InternalServices;
import co.brimevio.plus.internal.task.TaskManager;
import co.brimevio.plus.messaging.MessagingService;
import co.brimevio.plus.utils.ApplicationInfoHelper;
import co.brimevio.plus.utils.ConfigStore;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Analytics dependency graph. The nested module-backed providers read the CoreComponent on every
 * get(). The other providers are built in initialize from factories passed through DoubleCheck.provider.
 */
public final class AnalyticsComponentImpl implements SessionComponent {
    /**
     * In this class the provider fields are assigned only in initialize; until the constructor has
     * run, they are null.
     */
    public Provider<AppLifecycleListener> appLifecycleListenerProvider;
    public Provider<AnalyticsStore> analyticsStoreProvider;
    public Provider<AnalyticsSender> analyticsSenderProvider;
    public Provider<GoalReachDependencies> goalReachDependenciesProvider;
    public Provider<InternalSettings> internalProvider;
    public Provider<ApplicationInfoHelper> helperProvider;
    public Provider<BrimevioLifecycle> lifecycleProvider;
    /**
     * The AppComponent that the graph reads from; each module-backed provider and each direct
     * accessor calls methods on it.
     */
    public final AppComponent module;
    public Provider<Context> contextProvider;
    public Provider<GoalDependencies> goalDependenciesProvider;
    public Provider<MessagingService> messagingProvider;
    public Provider<InternalServices> brimevioInternalProvider;
    public Provider<ButtonClickHandler> buttonClickHandlerProvider;
    public Provider<SessionFlow> sessionFlowManagerProvider;
    public Provider<ReachGoalsHub> reachGoalsHubProvider;
    public Provider<GoalStore> goalStoreProvider;
    public Provider<ConfigStore> configStoreProvider;
    /**
     * Written fully qualified because this core AnalyticsConfig is a different type from the
     * imported analytics.AnalyticsConfig that getAnalyticsConfig returns.
     */
    public Provider<co.brimevio.plus.analytics.core.AnalyticsConfig> analyticsConfigProvider;
    public Provider<AnalyticsManager> analyticsManagerProvider;
    public Provider<TaskManager> taskManagerProvider;
    public Provider<GoalMessageFragmentResolver> fragmentResolverProvider;

    /**
     * module is final and is read by the direct accessors; initialize receives the same
     * AppComponent as its argument.
     */
    public AnalyticsComponentImpl(AppComponent coreComponent) {
        this.module = coreComponent;
        this.initialize(coreComponent);
    }

    @Override
    public Context getContext() {
        // checkNotNull throws a NullPointerException carrying this message when the AppComponent
        // returns null, so callers never receive null; the other accessors and nested providers
        // behave the same way.
        return Preconditions.checkNotNull(this.module.context(), "Cannot return null from a non-@Nullable component method");
    }

    /**
     * Order matters. Each factory is handed the provider fields as they stand at that moment, so a
     * field passed as an argument must be assigned on an earlier line or the factory gets null.
     * For example, analyticsConfigProvider must come before goalDependenciesProvider, and
     * reachGoalsHubProvider before analyticsSenderProvider.
     */
    public final void initialize(AppComponent coreComponent) {
        // INSTANCE factories take no inputs; DoubleCheck still caches one AppLifecycleListener,
        // which the hub, session flow and store factories below all receive, so they share that
        // listener.
        this.appLifecycleListenerProvider = DoubleCheck.provider(AppLifecycleListenerFactory.INSTANCE);
        // Module-backed providers are not wrapped in DoubleCheck, so each dependent factory gets
        // whatever the AppComponent returns at the moment it asks.
        this.messagingProvider = new AnalyticsComponentImpl.MessagingProvider(coreComponent);
        this.configStoreProvider = new AnalyticsComponentImpl.ConfigStoreProvider(coreComponent);
        // This cached core config is shared by the goal, goal-reach, button-click and session flow
        // factories below.
        this.analyticsConfigProvider = DoubleCheck.provider(new AnalyticsConfigFactory(this.configStoreProvider));
        this.goalDependenciesProvider = DoubleCheck.provider(new GoalDependenciesFactory(this.messagingProvider, this.analyticsConfigProvider));
        this.goalReachDependenciesProvider = DoubleCheck.provider(new GoalReachDependenciesFactory(this.messagingProvider, this.analyticsConfigProvider));
        this.buttonClickHandlerProvider = DoubleCheck.provider(new ButtonClickHandlerFactory(this.messagingProvider, this.analyticsConfigProvider));
        this.contextProvider = new AnalyticsComponentImpl.ContextProvider(coreComponent);
        this.internalProvider = new AnalyticsComponentImpl.InternalSettingsProvider(coreComponent);
        this.helperProvider = new AnalyticsComponentImpl.UtilsProvider(coreComponent);
        this.fragmentResolverProvider = DoubleCheck.provider(new GoalMessageFragmentResolverFactory(this.helperProvider));
        // Needs four earlier providers, including fragmentResolverProvider from the line before.
        this.goalStoreProvider = DoubleCheck.provider(new GoalStoreFactory(this.contextProvider, this.internalProvider, this.fragmentResolverProvider, this.configStoreProvider));
        // Combines six providers assigned above. analyticsSenderProvider later receives this same
        // cached hub, so getReachGoalsHub and the sender see one instance.
        this.reachGoalsHubProvider = DoubleCheck.provider(new ReachGoalsHubFactory(this.appLifecycleListenerProvider, this.goalDependenciesProvider, this.goalReachDependenciesProvider, this.buttonClickHandlerProvider, this.goalStoreProvider, this.internalProvider));
        // Takes no inputs; in this class the AnalyticsManager is passed only to
        // SessionFlowFactory.
        this.analyticsManagerProvider = DoubleCheck.provider(ManagerFactory.INSTANCE);
        this.brimevioInternalProvider = new AnalyticsComponentImpl.BrimevioInternalProvider(coreComponent);
        this.lifecycleProvider = new AnalyticsComponentImpl.LifecycleProvider(coreComponent);
        this.taskManagerProvider = new AnalyticsComponentImpl.TaskManagerProvider(coreComponent);
        // Takes nine providers. analyticsManagerProvider, brimevioInternalProvider, lifecycleProvider and
        // taskManagerProvider are assigned just above for this call.
        this.sessionFlowManagerProvider = DoubleCheck.provider(new SessionFlowFactory(this.analyticsManagerProvider, this.messagingProvider, this.brimevioInternalProvider, this.lifecycleProvider, this.taskManagerProvider, this.appLifecycleListenerProvider, this.analyticsConfigProvider, this.helperProvider, this.configStoreProvider));
        // The store shares the cached AppLifecycleListener with the hub and the session flow.
        this.analyticsStoreProvider = DoubleCheck.provider(new AnalyticsStoreFactory(this.appLifecycleListenerProvider));
        this.analyticsSenderProvider = DoubleCheck.provider(new SenderFactory(this.messagingProvider, this.reachGoalsHubProvider));
    }

    @Override
    public ReachGoalsHub getReachGoalsHub() {
        // The value is the ReachGoalsHub built by ReachGoalsHubFactory in reachGoalsHubProvider.
        return this.reachGoalsHubProvider.get();
    }

    @Override
    public SessionFlow getSessionFlow() {
        // Returns the cached SessionFlow, the same instance injectSessionEndDetector hands to
        // tasks.
        return this.sessionFlowManagerProvider.get();
    }

    @Override
    public AnalyticsStore getAnalyticsStore() {
        return this.analyticsStoreProvider.get();
    }

    @Override
    public AnalyticsSender getAnalyticsSender() {
        // The value is the AnalyticsSender built by SenderFactory from messagingProvider and
        // reachGoalsHubProvider.
        return this.analyticsSenderProvider.get();
    }

    @Override
    public NetworkStatus getNetworkStatus() {
        // Read straight from the AppComponent on each call; no provider field holds the network
        // status.
        return Preconditions.checkNotNull(this.module.networkStatus(), "Cannot return null from a non-@Nullable component method");
    }

    @Override
    public InternalSettings getInternalSettings() {
        return Preconditions.checkNotNull(this.module.internalSettings(), "Cannot return null from a non-@Nullable component method");
    }

    @Override
    public AnalyticsConfig getAnalyticsConfig() {
        // Builds a new analytics.AnalyticsConfig on each call from the messaging service and
        // internal settings, so callers do not share an instance. It reads the AppComponent
        // directly rather than through messagingProvider, and either null value throws before
        // construction.
        return new AnalyticsConfig(Preconditions.checkNotNull(this.module.messagingService(), "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(this.module.internalSettings(), "Cannot return null from a non-@Nullable component method"));
    }

    /**
     * Each task gets the one cached SessionFlow, so every injected detector works on the same
     * session flow as getSessionFlow.
     */
    @Override
    public void injectSessionEndDetector(SessionEndDetectorTask task) {
        // Both fields are set on every call, overwriting earlier values. brimevioLifecycle is read
        // from module directly, the same call that lifecycleProvider makes.
        task.sessionFlowManager = this.sessionFlowManagerProvider.get();
        task.brimevioLifecycle = Preconditions.checkNotNull(this.module.brimevioLifecycle(), "Cannot return null from a non-@Nullable component method");
    }

    /**
     * Module-backed provider that holds only the AppComponent and forwards each get() to
     * messagingService(). initialize passes it to five factories.
     */
    public static class MessagingProvider implements Provider<MessagingService> {
        public final AppComponent module;

        public MessagingProvider(AppComponent coreComponent) {
            this.module = coreComponent;
        }

        @Override
        public MessagingService get() {
            return Preconditions.checkNotNull(this.module.messagingService(), "Cannot return null from a non-@Nullable component method");
        }
    }

    /**
     * Feeds AnalyticsConfigFactory, GoalStoreFactory and SessionFlowFactory; each get() calls
     * configStore() again.
     */
    public static class ConfigStoreProvider implements Provider<ConfigStore> {
        public final AppComponent module;

        public ConfigStoreProvider(AppComponent coreComponent) {
            this.module = coreComponent;
        }

        @Override
        public ConfigStore get() {
            return Preconditions.checkNotNull(this.module.configStore(), "Cannot return null from a non-@Nullable component method");
        }
    }

    /**
     * In initialize it feeds only GoalStoreFactory; getContext calls the same AppComponent method
     * without it.
     */
    public static class ContextProvider implements Provider<Context> {
        public final AppComponent module;

        public ContextProvider(AppComponent coreComponent) {
            this.module = coreComponent;
        }

        @Override
        public Context get() {
            return Preconditions.checkNotNull(this.module.context(), "Cannot return null from a non-@Nullable component method");
        }
    }

    /**
     * Shared by GoalStoreFactory and ReachGoalsHubFactory, while getInternalSettings and
     * getAnalyticsConfig call internalSettings() directly.
     */
    public static class InternalSettingsProvider implements Provider<InternalSettings> {
        public final AppComponent module;

        public InternalSettingsProvider(AppComponent coreComponent) {
            this.module = coreComponent;
        }

        @Override
        public InternalSettings get() {
            return Preconditions.checkNotNull(this.module.internalSettings(), "Cannot return null from a non-@Nullable component method");
        }
    }

    /**
     * Supplies applicationInfoHelper() to GoalMessageFragmentResolverFactory and
     * SessionFlowFactory.
     */
    public static class UtilsProvider implements Provider<ApplicationInfoHelper> {
        public final AppComponent module;

        public UtilsProvider(AppComponent coreComponent) {
            this.module = coreComponent;
        }

        @Override
        public ApplicationInfoHelper get() {
            return Preconditions.checkNotNull(this.module.applicationInfoHelper(), "Cannot return null from a non-@Nullable component method");
        }
    }

    /**
     * In initialize it feeds only SessionFlowFactory.
     */
    public static class BrimevioInternalProvider implements Provider<InternalServices> {
        public final AppComponent module;

        public BrimevioInternalProvider(AppComponent coreComponent) {
            this.module = coreComponent;
        }

        @Override
        public InternalServices get() {
            return Preconditions.checkNotNull(this.module.internalServices(), "Cannot return null from a non-@Nullable component method");
        }
    }

    /**
     * In initialize it feeds only SessionFlowFactory.
     */
    public static class LifecycleProvider implements Provider<BrimevioLifecycle> {
        public final AppComponent module;

        public LifecycleProvider(AppComponent coreComponent) {
            this.module = coreComponent;
        }

        @Override
        public BrimevioLifecycle get() {
            return Preconditions.checkNotNull(this.module.brimevioLifecycle(), "Cannot return null from a non-@Nullable component method");
        }
    }

    /**
     * In initialize it feeds only SessionFlowFactory.
     */
    public static class TaskManagerProvider implements Provider<TaskManager> {
        public final AppComponent module;

        public TaskManagerProvider(AppComponent coreComponent) {
            this.module = coreComponent;
        }

        @Override
        public TaskManager get() {
            return Preconditions.checkNotNull(this.module.taskManager(), "Cannot return null from a non-@Nullable component method");
        }
    }
}
