/*
 * Wires the notification objects for dependency injection. Every base service, such as the
 * context, config store, settings, messaging service and task manager, comes from the AppComponent
 * given to the constructor. Notification-level objects are built from those services through
 * factory providers. The constructor runs initialize() once, and each provider there is built only
 * from fields assigned on earlier lines. Providers wrapped in DoubleCheck create one instance on
 * first get() and return it afterwards; the others build a new object on each call. The accessor
 * and inject methods only read these fields, and the constructor has already filled them.
 */
package co.brimevio.plus.notification.component;

import android.content.Context;

import co.brimevio.plus.BrimevioLifecycle;
import co.brimevio.plus.component.AppComponent;
import co.brimevio.plus.internal.InternalServices;
import co.brimevio.plus.internal.InternalSettings;
import co.brimevio.plus.internal.task.TaskManager;
import co.brimevio.plus.messaging.MessagingService;
import co.brimevio.plus.notification.AppInstallHelper;
import co.brimevio.plus.notification.AppInstallHelperFactory;
import co.brimevio.plus.notification.FcmAlarm;
import co.brimevio.plus.notification.FcmAlarmFactory;
import co.brimevio.plus.notification.Notification;
import co.brimevio.plus.notification.NotificationActionService;
import co.brimevio.plus.notification.NotificationAppInstaller;
import co.brimevio.plus.notification.NotificationBuilder;
import co.brimevio.plus.notification.NotificationBuilderFactory;
import co.brimevio.plus.notification.NotificationController;
import co.brimevio.plus.notification.NotificationControllerFactory;
import co.brimevio.plus.notification.NotificationDisplayHelper;
import co.brimevio.plus.notification.NotificationErrorHandler;
import co.brimevio.plus.notification.NotificationErrorHandlerFactory;
import co.brimevio.plus.notification.NotificationFactory;
import co.brimevio.plus.notification.NotificationHandler;
import co.brimevio.plus.notification.NotificationHandlerFactory;
import co.brimevio.plus.notification.NotificationStatusReporter;
import co.brimevio.plus.notification.NotificationStatusReporterFactory;
import co.brimevio.plus.notification.actionsupport.ActionEnvironment;
import co.brimevio.plus.notification.actionsupport.NotificationProviderFactory;
import co.brimevio.plus.notification.dagger.NotificationInjector;
import co.brimevio.plus.notification.delivery.NotificationDeliveryHandler;
import co.brimevio.plus.notification.helpers.ImageDownloaderFactory;
import co.brimevio.plus.notification.helpers.NotificationChannelManager;
import co.brimevio.plus.notification.helpers.NotificationChannelManagerFactory;
import co.brimevio.plus.notification.tasks.NotificationBuildTask;
import co.brimevio.plus.notification.ui.PopupDialogActivity;
import co.brimevio.plus.notification.ui.WebViewActivity;
import co.brimevio.plus.notification.utils.ImageDownloader;
import co.brimevio.plus.utils.ApplicationInfoHelper;
import co.brimevio.plus.utils.ConfigStore;
import co.brimevio.plus.utils.HttpUtils;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class NotificationComponent implements NotificationInjector {
  /**
   * These provider fields are public and not final, and initialize() assigns them. The factories
   * built there capture the references they were given, so reassigning a field later does not
   * change providers that already exist.
   */
  public Provider<Context> contextProvider;

  public Provider<ConfigStore> configStoreProvider;

  public Provider<FcmAlarm> fcmAlarmFactoryProvider;
  public Provider<InternalServices> internalServicesProvider;

  public Provider<InternalSettings> internalSettingsProvider;

  public Provider<NotificationErrorHandler> notificationErrorHandlerFactoryProvider;
  public Provider<HttpUtils> httpUtilsProvider;

  public Provider<ImageDownloader> imageDownloaderFactoryProvider;
  public Provider<Notification> notificationFactoryProvider;
  public Provider<MessagingService> messagingProvider;

  public Provider<NotificationStatusReporter> notificationStatusReporterFactoryProvider;
  public Provider<ApplicationInfoHelper> applicationInfoHelperProvider;

  public Provider<NotificationBuilder> notificationBuilderFactoryProvider;
  public Provider<AppInstallHelper> appInstallHelperFactoryProvider;

  public Provider<NotificationChannelManager> notificationChannelManagerImplProvider;

  public Provider<TaskManager> taskProvider;
  public Provider<BrimevioLifecycle> brimevioLifecycleProvider;

  public Provider<NotificationController> notificationControllerFactoryProvider;
  public Provider<NotificationHandler> notificationHandlerFactoryProvider;
  public Provider<ActionEnvironment> notificationProviderFactoryProvider;
  /**
   * This is the source of every base dependency. The accessor and inject methods call it again on
   * each use instead of going through the provider fields.
   */
  public final AppComponent serviceComponent;

  /**
   * Calling initialize() here means that every provider field is set before any accessor or inject
   * method can run.
   */
  public NotificationComponent(AppComponent serviceComponent) {
    this.serviceComponent = serviceComponent;
    initialize(serviceComponent);
  }

  /**
   * Reads the settings straight from the AppComponent rather than through
   * internalSettingsProvider. If the AppComponent returns null, Preconditions.checkNotNull throws
   * a NullPointerException carrying the given message.
   */
  @Override
  public InternalSettings internalSettings() {
    return Preconditions.checkNotNull(serviceComponent.internalSettings(),
            "Cannot return null from a non-@Nullable component method");
  }

  /**
   * The providers are built from the argument, while the accessor methods use the serviceComponent
   * field; the constructor passes the same object to both. Calling this again replaces every
   * DoubleCheck wrapper, so later get() calls create new shared instances while objects already
   * injected keep the old ones.
   */
  public final void initialize(final AppComponent serviceComponent) {
    // Adapters such as ContextProvider only store the AppComponent and ask it on each get(), so
    // nothing is resolved while this method runs.
    this.contextProvider = new ContextProvider(serviceComponent);
    this.configStoreProvider = new ConfigStoreProvider(serviceComponent);
    // This needs contextProvider and configStoreProvider, which are assigned on the two lines above.
    this.fcmAlarmFactoryProvider = DoubleCheck.provider(new FcmAlarmFactory(contextProvider, configStoreProvider));
    // InternalServicesProvider and InternalSettingsProvider are deferred, uncached adapters like
    // the two above.
    this.internalServicesProvider = new InternalServicesProvider(serviceComponent);
    this.internalSettingsProvider = new InternalSettingsProvider(serviceComponent);
    // This uses internalServicesProvider and internalSettingsProvider, which are set just above.
    this.notificationErrorHandlerFactoryProvider = DoubleCheck.provider(new NotificationErrorHandlerFactory(internalServicesProvider, configStoreProvider, internalSettingsProvider));
    this.httpUtilsProvider = new HttpUtilsProvider(serviceComponent);
    // ImageDownloaderFactory is not wrapped in DoubleCheck, so each get() builds a new
    // ImageDownloader. By contrast, fcmAlarmFactoryProvider above keeps its first FcmAlarm and
    // returns it to every later caller.
    this.imageDownloaderFactoryProvider = new ImageDownloaderFactory(contextProvider, httpUtilsProvider);
    // This provider is not wrapped either, so each get() runs NotificationFactory again. Any
    // FcmAlarm or error handler it takes from the DoubleCheck providers is still the shared one.
    this.notificationFactoryProvider =
        new NotificationFactory(
            contextProvider,
            fcmAlarmFactoryProvider,
            notificationErrorHandlerFactoryProvider,
            imageDownloaderFactoryProvider,
            internalServicesProvider,
            internalSettingsProvider);
    this.messagingProvider = new MessagingProvider(serviceComponent);
    // This provider is uncached, so each get() yields a new status reporter. The accessor methods
    // build their reporters through createNotificationStatusReporter() instead of this provider.
    this.notificationStatusReporterFactoryProvider = new NotificationStatusReporterFactory(messagingProvider, notificationErrorHandlerFactoryProvider);
    this.applicationInfoHelperProvider = new ApplicationInfoHelperProvider(serviceComponent);
    // This is the one builder instance that notificationBuilder() returns and that
    // AppInstallHelperFactory receives. AppInstallHelperFactory therefore has to be built after
    // this line.
    this.notificationBuilderFactoryProvider = DoubleCheck.provider(new NotificationBuilderFactory(applicationInfoHelperProvider, configStoreProvider));
    this.appInstallHelperFactoryProvider =
        DoubleCheck.provider(
            new AppInstallHelperFactory(
                messagingProvider, fcmAlarmFactoryProvider, configStoreProvider, notificationBuilderFactoryProvider));
    // The channel manager provider is uncached and needs only the context.
    this.notificationChannelManagerImplProvider = new NotificationChannelManagerFactory(contextProvider);
    // The task and lifecycle adapters must be assigned here, ahead of the controller factory that
    // takes them.
    this.taskProvider = new TaskProvider(serviceComponent);
    this.brimevioLifecycleProvider = new BrimevioLifecycleProvider(serviceComponent);
    // The controller factory takes fifteen providers, all assigned above. Its single shared
    // controller is returned by notificationController(), notificationDeliveryHandler(),
    // notificationDisplayHelper() and inject(NotificationBuildTask).
    this.notificationControllerFactoryProvider =
        DoubleCheck.provider(
            new NotificationControllerFactory(
                contextProvider,
                notificationFactoryProvider,
                notificationStatusReporterFactoryProvider,
                appInstallHelperFactoryProvider,
                notificationChannelManagerImplProvider,
                taskProvider,
                internalSettingsProvider,
                fcmAlarmFactoryProvider,
                notificationBuilderFactoryProvider,
                notificationErrorHandlerFactoryProvider,
                brimevioLifecycleProvider,
                applicationInfoHelperProvider,
                imageDownloaderFactoryProvider,
                internalServicesProvider,
                configStoreProvider));
    // One handler, created lazily, serves every notificationHandler() call.
    this.notificationHandlerFactoryProvider =
        DoubleCheck.provider(
            new NotificationHandlerFactory(contextProvider, fcmAlarmFactoryProvider, messagingProvider, internalSettingsProvider));
    // The shared ActionEnvironment is injected into both NotificationActionService and
    // PopupDialogActivity.
    this.notificationProviderFactoryProvider =
        DoubleCheck.provider(new NotificationProviderFactory(internalSettingsProvider, contextProvider));
  }

  /**
   * Each call creates a new delivery handler and a new status reporter but reuses the shared
   * controller. Java evaluates arguments left to right, so a null messaging service throws before
   * the controller is created on its first use.
   */
  @Override
  public NotificationDeliveryHandler notificationDeliveryHandler() {
    return new NotificationDeliveryHandler(
            Preconditions.checkNotNull(serviceComponent.messagingService(), "Cannot return null from a non-@Nullable component method"),
            notificationControllerFactoryProvider.get(),
            createNotificationStatusReporter()
    );
  }

  @Override
  public NotificationController notificationController() {
    return notificationControllerFactoryProvider.get();
  }

  /**
   * Each call creates a new installer with the shared AppInstallHelper. The other four arguments
   * are fetched from the AppComponent directly, in argument order, and a null from any of them
   * throws before the constructor runs.
   */
  @Override
  public NotificationAppInstaller notificationAppInstaller() {
    return new NotificationAppInstaller(Preconditions.checkNotNull(serviceComponent.context(), "Cannot return null from a non-@Nullable component method"),
            appInstallHelperFactoryProvider.get(),
            Preconditions.checkNotNull(serviceComponent.taskManager(), "Cannot return null from a non-@Nullable component method"),
            Preconditions.checkNotNull(serviceComponent.applicationInfoHelper(), "Cannot return null from a non-@Nullable component method"),
            Preconditions.checkNotNull(serviceComponent.configStore(), "Cannot return null from a non-@Nullable component method")
    );
  }

  /**
   * Returns the shared builder, which is created on the first call to this method or on the first
   * use by AppInstallHelperFactory, whichever comes first.
   */
  @Override
  public NotificationBuilder notificationBuilder() {
    return notificationBuilderFactoryProvider.get();
  }

  @Override
  public BrimevioLifecycle brimevioLifecycle() {
    return Preconditions.checkNotNull(serviceComponent.brimevioLifecycle(), "Cannot return null from a non-@Nullable component method");
  }

  /**
   * Each call pairs the shared controller with a new ImageDownloader from createImageDownloader().
   */
  @Override
  public NotificationDisplayHelper notificationDisplayHelper() {
    return new NotificationDisplayHelper(
            notificationControllerFactoryProvider.get(),
            createImageDownloader()
    );
  }

  /**
   * Builds a new reporter on each call from the AppComponent's messaging service and the shared
   * error handler. Both notificationDeliveryHandler() and inject(NotificationBuildTask) rely on
   * this method.
   */
  public final NotificationStatusReporter createNotificationStatusReporter() {
    return new NotificationStatusReporter(
            Preconditions.checkNotNull(serviceComponent.messagingService(), "Cannot return null from a non-@Nullable component method"),
            notificationErrorHandlerFactoryProvider.get()
    );
  }

  /**
   * Creates a new downloader each time from the AppComponent's context and HTTP utilities, without
   * going through imageDownloaderFactoryProvider.
   */
  public final ImageDownloader createImageDownloader() {
    return new ImageDownloader(
            Preconditions.checkNotNull(serviceComponent.context(), "Cannot return null from a non-@Nullable component method"),
            Preconditions.checkNotNull(serviceComponent.httpUtils(), "Cannot return null from a non-@Nullable component method")
    );
  }

  @Override
  public NotificationHandler notificationHandler() {
    return notificationHandlerFactoryProvider.get();
  }

  /**
   * Fields are assigned in statement order, and each checkNotNull throws as soon as it meets a
   * null. For example, if serviceUtils() returns null, internalSettings and context are already
   * set, but actionEnvironment and appInstallHelper stay unset.
   */
  @Override
  public void inject(NotificationActionService notificationActionService) {
    notificationActionService.internalSettings = Preconditions.checkNotNull(serviceComponent.internalSettings(), "Cannot return null from a non-@Nullable component method");
    notificationActionService.context = Preconditions.checkNotNull(serviceComponent.context(), "Cannot return null from a non-@Nullable component method");
    // Resolved and null-checked, but not kept.
    Preconditions.checkNotNull(serviceComponent.messagingService(), "Cannot return null from a non-@Nullable component method");
    Preconditions.checkNotNull(serviceComponent.serviceUtils(), "Cannot return null from a non-@Nullable component method");
    notificationActionService.actionEnvironment = notificationProviderFactoryProvider.get();
    notificationActionService.appInstallHelper = appInstallHelperFactoryProvider.get();
  }

  /**
   * The activity receives the shared ActionEnvironment but its own new ImageDownloader. If
   * context() returns null, the method stops after internalSettings has been set.
   */
  @Override
  public void inject(PopupDialogActivity popupDialogActivity) {
    popupDialogActivity.internalSettings = Preconditions.checkNotNull(serviceComponent.internalSettings(), "Cannot return null from a non-@Nullable component method");
    // Resolved and null-checked, but not kept.
    Preconditions.checkNotNull(serviceComponent.context(), "Cannot return null from a non-@Nullable component method");
    popupDialogActivity.actionEnvironment = notificationProviderFactoryProvider.get();
    popupDialogActivity.messagingService = Preconditions.checkNotNull(serviceComponent.messagingService(), "Cannot return null from a non-@Nullable component method");
    popupDialogActivity.imageDownloader = createImageDownloader();
  }

  /**
   * Only settings and the messaging service are injected here; nothing comes from this component's
   * own providers.
   */
  @Override
  public void inject(WebViewActivity webViewActivity) {
    webViewActivity.internalSettings = Preconditions.checkNotNull(serviceComponent.internalSettings(), "Cannot return null from a non-@Nullable component method");
    webViewActivity.messagingService = Preconditions.checkNotNull(serviceComponent.messagingService(), "Cannot return null from a non-@Nullable component method");
  }

  /**
   * The build task gets the shared controller and error handler, a new status reporter, and
   * settings from the AppComponent.
   */
  @Override
  public void inject(NotificationBuildTask notificationBuildTask) {
    notificationBuildTask.notificationController = notificationControllerFactoryProvider.get();
    notificationBuildTask.notificationErrorHandler = notificationErrorHandlerFactoryProvider.get();
    notificationBuildTask.notificationStatusReporter = createNotificationStatusReporter();
    notificationBuildTask.internalSettings = Preconditions.checkNotNull(serviceComponent.internalSettings(), "Cannot return null from a non-@Nullable component method");
  }

  /**
   * The constructor stores only the reference. serviceComponent.brimevioLifecycle() is called on each
   * a(), so no value is resolved at construction.
   */
  public static class BrimevioLifecycleProvider implements Provider {
    public final AppComponent serviceComponent;

    public BrimevioLifecycleProvider(AppComponent serviceComponent) {
      this.serviceComponent = serviceComponent;
    }

    /**
     * A null from the AppComponent throws on each get(); no value is kept between calls.
     */
    @Override
    public Object get() {
      return Preconditions.checkNotNull(serviceComponent.brimevioLifecycle(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * This adapter has the same deferred shape, for the task manager. In initialize() only
   * NotificationControllerFactory receives it.
   */
  public static class TaskProvider implements Provider {
    public final AppComponent serviceComponent;

    public TaskProvider(AppComponent serviceComponent) {
      this.serviceComponent = serviceComponent;
    }

    @Override
    public Object get() {
      return Preconditions.checkNotNull(serviceComponent.taskManager(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * In initialize() this adapter feeds NotificationBuilderFactory and
   * NotificationControllerFactory.
   */
  public static class ApplicationInfoHelperProvider implements Provider {
    public final AppComponent serviceComponent;

    public ApplicationInfoHelperProvider(AppComponent serviceComponent) {
      this.serviceComponent = serviceComponent;
    }

    @Override
    public Object get() {
      return Preconditions.checkNotNull(serviceComponent.applicationInfoHelper(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * In initialize() the messaging adapter feeds the status reporter, app install helper and
   * handler factories.
   */
  public static class MessagingProvider implements Provider {
    public final AppComponent serviceComponent;

    public MessagingProvider(AppComponent serviceComponent) {
      this.serviceComponent = serviceComponent;
    }

    @Override
    public Object get() {
      return Preconditions.checkNotNull(serviceComponent.messagingService(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * In initialize() only ImageDownloaderFactory uses this adapter.
   */
  public static class HttpUtilsProvider implements Provider {
    public final AppComponent serviceComponent;

    public HttpUtilsProvider(AppComponent serviceComponent) {
      this.serviceComponent = serviceComponent;
    }

    @Override
    public Object get() {
      return Preconditions.checkNotNull(serviceComponent.httpUtils(), "Cannot return null from a non-@Nullable component method");
    }
  }

  public static class InternalSettingsProvider implements Provider {
    public final AppComponent serviceComponent;

    public InternalSettingsProvider(AppComponent serviceComponent) {
      this.serviceComponent = serviceComponent;
    }

    @Override
    public Object get() {
      return Preconditions.checkNotNull(serviceComponent.internalSettings(), "Cannot return null from a non-@Nullable component method");
    }
  }

  public static class InternalServicesProvider implements Provider {
    public final AppComponent serviceComponent;

    public InternalServicesProvider(AppComponent serviceComponent) {
      this.serviceComponent = serviceComponent;
    }

    @Override
    public Object get() {
      return Preconditions.checkNotNull(serviceComponent.internalServices(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * The config store adapter is passed to five factories in initialize(), so each of them asks the
   * AppComponent on every use.
   */
  public static class ConfigStoreProvider implements Provider {
    public final AppComponent serviceComponent;

    public ConfigStoreProvider(AppComponent serviceComponent) {
      this.serviceComponent = serviceComponent;
    }

    @Override
    public Object get() {
      return Preconditions.checkNotNull(serviceComponent.configStore(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Nearly every factory in initialize() takes this context adapter, and each of its get() calls
   * queries the AppComponent again.
   */
  public static class ContextProvider implements Provider {
    public final AppComponent serviceComponent;

    public ContextProvider(AppComponent serviceComponent) {
      this.serviceComponent = serviceComponent;
    }

    @Override
    public Object get() {
      return Preconditions.checkNotNull(serviceComponent.context(), "Cannot return null from a non-@Nullable component method");
    }
  }
}
