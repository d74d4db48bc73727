/*
 * Builds SessionFlow by passing its nine provider values positionally, so the constructor's
 * parameter order must stay aligned with SessionFlow's. AnalyticsConfig here is the analytics.core
 * class from the same package, the one that holds the session id. A SessionFlow starts a session
 * as it is built, so every get() writes a new id into whatever AnalyticsConfig its provider
 * returns.
 */
package co.brimevio.plus.analytics.core;

import co.brimevio.plus.BrimevioLifecycle;
import co.brimevio.plus.analytics.AppLifecycleListener;
import co.brimevio.plus.analytics.manager.AnalyticsManager;
import co.brimevio.plus.internal.InternalServices;
import co.brimevio.plus.internal.task.TaskManager;
import co.brimevio.plus.messaging.MessagingService;
import co.brimevio.plus.utils.ApplicationInfoHelper;
import co.brimevio.plus.utils.ConfigStore;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Assembles a SessionFlow from nine providers. Nothing is resolved at construction, so the
 * providers may be wired in any order. Every get() resolves all nine and builds a new SessionFlow.
 */
public final class SessionFlowFactory implements Factory<SessionFlow> {
  public final Provider<AnalyticsManager> managerProvider;

  public final Provider<MessagingService> messagingProvider;

  /**
   * Supplies the InternalServices passed as SessionFlow's third argument.
   */
  public final Provider<InternalServices> internalTaskProvider;

  /**
   * Supplies the lifecycle whose activity and appClosed subjects listen() subscribes to.
   */
  public final Provider<BrimevioLifecycle> lifecycleProvider;

  public final Provider<TaskManager> taskProvider;

  /**
   * Supplies the AppLifecycleListener whose fragment subjects the built flow subscribes to in
   * listen().
   */
  public final Provider<AppLifecycleListener> analyticsProvider;

  public final Provider<AnalyticsConfig> analyticsConfigProvider;

  /**
   * Supplies the ApplicationInfoHelper passed as SessionFlow's eighth argument.
   */
  public final Provider<ApplicationInfoHelper> utilsProvider;

  public final Provider<ConfigStore> configStoreProvider;

  public SessionFlowFactory(Provider<AnalyticsManager> managerProvider,
      Provider<MessagingService> messagingProvider,
      Provider<InternalServices> internalTaskProvider, Provider<BrimevioLifecycle> lifecycleProvider,
      Provider<TaskManager> taskProvider, Provider<AppLifecycleListener> analyticsProvider,
      Provider<AnalyticsConfig> analyticsConfigProvider, Provider<ApplicationInfoHelper> utilsProvider,
      Provider<ConfigStore> configStoreProvider) {
    this.managerProvider = managerProvider;
    this.messagingProvider = messagingProvider;
    this.internalTaskProvider = internalTaskProvider;
    this.lifecycleProvider = lifecycleProvider;
    this.taskProvider = taskProvider;
    this.analyticsProvider = analyticsProvider;
    this.analyticsConfigProvider = analyticsConfigProvider;
    this.utilsProvider = utilsProvider;
    this.configStoreProvider = configStoreProvider;
  }

  @Override
  public SessionFlow get() {
    // Arguments are evaluated left to right. If one provider throws, no SessionFlow is built, but
    // providers resolved earlier in this call may already have created and cached their instances.
    return new SessionFlow(managerProvider.get(), messagingProvider.get(), internalTaskProvider.get(), lifecycleProvider.get(), taskProvider.get(), analyticsProvider.get(), analyticsConfigProvider.get(), utilsProvider.get(), configStoreProvider.get());
  }
}
