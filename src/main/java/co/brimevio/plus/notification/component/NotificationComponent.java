package co.brimevio.plus.notification.component;

import android.content.Context;

import co.brimevio.plus.BrimevioLifecycle;
import co.brimevio.plus.component.ServiceComponent;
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

/**
 * Wires the notification objects on top of a ServiceComponent. The nested providers hold only the
 * component reference and go back to it on every a() call.
 */
public final class NotificationComponent implements NotificationComponent2 {
  public javax.a.a_2<Context> contextProvider;

  public javax.a.a_2<ConfigStore> utilsProvider;

  public javax.a.a_2<FcmAlarm> fcmAlarmFactoryProvider;
  public javax.a.a_2<InternalServices> frameworkProvider;

  public javax.a.a_2<InternalSettings> internalProvider;

  public javax.a.a_2<NotificationErrorHandler> notificationErrorHandlerFactoryProvider;
  public javax.a.a_2<HttpUtils> httpUtilsProvider;

  public javax.a.a_2<ImageDownloader> imageDownloaderFactoryProvider;
  public javax.a.a_2<Notification> notificationFactoryProvider;
  public javax.a.a_2<MessagingService> messagingProvider;

  public javax.a.a_2<NotificationStatusReporter> notificationStatusReporterFactoryProvider;
  public javax.a.a_2<ApplicationInfoHelper> configUtilsProvider;

  public javax.a.a_2<NotificationBuilder> notificationBuilderFactoryProvider;
  public javax.a.a_2<AppInstallHelper> appInstallHelperFactoryProvider;

  public javax.a.a_2<NotificationChannelManager> notificationChannelManagerImplProvider;

  public javax.a.a_2<TaskManager> taskProvider;
  public javax.a.a_2<BrimevioLifecycle> brimevioLifecycleProvider;

  public javax.a.a_2<NotificationController> notificationControllerFactoryProvider;
  public javax.a.a_2<NotificationHandler> notificationHandlerFactoryProvider;
  public javax.a.a_2<ActionEnvironment> notificationProviderFactoryProvider;
  public final ServiceComponent serviceComponent;

  /**
   * initialize must run before any accessor or inject call. Every provider field stays null until
   * initialize assigns it.
   */
  public NotificationComponent(ServiceComponent serviceComponent) {
    this.serviceComponent = serviceComponent;
    initialize(serviceComponent);
  }

  @Override
  public InternalSettings internalSettings() {
    // This asks serviceComponent on every call. Nothing is stored here.
    return b.a.e_2.a(serviceComponent.internalSettings(),
            "Cannot return null from a non-@Nullable component method");
  }

  /**
   * Order matters. Each factory receives the provider fields' values at the moment it is built. A
   * field must therefore be assigned above every line that passes it, or that factory gets null.
   */
  public final void initialize(final ServiceComponent serviceComponent) {
    this.contextProvider = new ContextProvider(serviceComponent);
    this.utilsProvider = new UtilsProvider(serviceComponent);
    // This needs contextProvider and utilsProvider, which are assigned on the two lines above.
    this.fcmAlarmFactoryProvider = b.a.a_2.a(new FcmAlarmFactory(contextProvider, utilsProvider));
    this.frameworkProvider = new FrameworkProvider(serviceComponent);
    this.internalProvider = new InternalProvider(serviceComponent);
    // This uses frameworkProvider and internalProvider, which are set just above.
    this.notificationErrorHandlerFactoryProvider = b.a.a_2.a(new NotificationErrorHandlerFactory(frameworkProvider, utilsProvider, internalProvider));
    this.httpUtilsProvider = new HttpUtilsProvider(serviceComponent);
    this.imageDownloaderFactoryProvider = new ImageDownloaderFactory(contextProvider, httpUtilsProvider);
    // This depends on six providers assigned earlier, including the alarm and error-handler
    // providers built above.
    this.notificationFactoryProvider =
        new NotificationFactory(
            contextProvider,
            fcmAlarmFactoryProvider,
            notificationErrorHandlerFactoryProvider,
            imageDownloaderFactoryProvider,
            frameworkProvider,
            internalProvider);
    this.messagingProvider = new MessagingProvider(serviceComponent);
    // This reads messagingProvider, which is assigned on the previous line.
    this.notificationStatusReporterFactoryProvider = new NotificationStatusReporterFactory(messagingProvider, notificationErrorHandlerFactoryProvider);
    this.configUtilsProvider = new ConfigUtilsProvider(serviceComponent);
    this.notificationBuilderFactoryProvider = b.a.a_2.a(new NotificationBuilderFactory(configUtilsProvider, utilsProvider));
    // This needs notificationBuilderFactoryProvider from the line above, as well as the messaging,
    // alarm and config-store providers.
    this.appInstallHelperFactoryProvider =
        b.a.a_2.a(
            new AppInstallHelperFactory(
                messagingProvider, fcmAlarmFactoryProvider, utilsProvider, notificationBuilderFactoryProvider));
    this.notificationChannelManagerImplProvider = new NotificationChannelManagerFactory(contextProvider);
    this.taskProvider = new TaskProvider(serviceComponent);
    this.brimevioLifecycleProvider = new BrimevioLifecycleProvider(serviceComponent);
    // This takes fifteen providers, so it must stay after all of their assignments. Any new
    // dependency must be assigned earlier in this method.
    this.notificationControllerFactoryProvider =
        b.a.a_2.a(
            new NotificationControllerFactory(
                contextProvider,
                notificationFactoryProvider,
                notificationStatusReporterFactoryProvider,
                appInstallHelperFactoryProvider,
                notificationChannelManagerImplProvider,
                taskProvider,
                internalProvider,
                fcmAlarmFactoryProvider,
                notificationBuilderFactoryProvider,
                notificationErrorHandlerFactoryProvider,
                brimevioLifecycleProvider,
                configUtilsProvider,
                imageDownloaderFactoryProvider,
                frameworkProvider,
                utilsProvider));
    // This uses context, alarm, messaging and settings providers, all assigned above.
    this.notificationHandlerFactoryProvider =
        b.a.a_2.a(
            new NotificationHandlerFactory(contextProvider, fcmAlarmFactoryProvider, messagingProvider, internalProvider));
    this.notificationProviderFactoryProvider =
        b.a.a_2.a(new NotificationProviderFactory(internalProvider, contextProvider));
  }

  @Override
  public NotificationDeliveryHandler notificationDeliveryHandler() {
    // Builds a new handler on each call. The status reporter comes from
    // createNotificationStatusReporter, not from notificationStatusReporterFactoryProvider, so its
    // messaging service is taken directly from serviceComponent.
    return new NotificationDeliveryHandler(
            b.a.e_2.a(serviceComponent.messagingService(), "Cannot return null from a non-@Nullable component method"),
            (NotificationController) notificationControllerFactoryProvider.a(),
            createNotificationStatusReporter()
    );
  }

  @Override
  public NotificationController notificationController() {
    // The cast is needed because the provider's a() returns Object.
    return (NotificationController) notificationControllerFactoryProvider.a();
  }

  @Override
  public NotificationAppInstaller notificationAppInstaller() {
    // Builds a new installer per call. Every argument except the install helper is taken directly
    // from serviceComponent.
    return new NotificationAppInstaller(b.a.e_2.a(serviceComponent.context(), "Cannot return null from a non-@Nullable component method"),
            (AppInstallHelper) appInstallHelperFactoryProvider.a(),
            b.a.e_2.a(serviceComponent.taskManager(), "Cannot return null from a non-@Nullable component method"),
            b.a.e_2.a(serviceComponent.applicationInfoHelper(), "Cannot return null from a non-@Nullable component method"),
            b.a.e_2.a(serviceComponent.configStore(), "Cannot return null from a non-@Nullable component method")
    );
  }

  @Override
  public NotificationBuilder notificationBuilder() {
    return (NotificationBuilder) notificationBuilderFactoryProvider.a();
  }

  @Override
  public BrimevioLifecycle brimevioLifecycle() {
    return b.a.e_2.a(serviceComponent.brimevioLifecycle(), "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public NotificationDisplayHelper notificationDisplayHelper() {
    // Uses createImageDownloader, so each helper gets a fresh ImageDownloader rather than one from
    // imageDownloaderFactoryProvider.
    return new NotificationDisplayHelper(
            (NotificationController) notificationControllerFactoryProvider.a(),
            createImageDownloader()
    );
  }

  /**
   * Builds a fresh reporter on every call. It is used by notificationDeliveryHandler and by
   * NotificationBuildTask injection.
   */
  public final NotificationStatusReporter createNotificationStatusReporter() {
    return new NotificationStatusReporter(
            b.a.e_2.a(serviceComponent.messagingService(), "Cannot return null from a non-@Nullable component method"),
            (NotificationErrorHandler) notificationErrorHandlerFactoryProvider.a()
    );
  }

  /**
   * Builds a fresh ImageDownloader per call from serviceComponent's context and HTTP utils. It is
   * used by notificationDisplayHelper and PopupDialogActivity injection.
   */
  public final ImageDownloader createImageDownloader() {
    return new ImageDownloader(
            b.a.e_2.a(serviceComponent.context(), "Cannot return null from a non-@Nullable component method"),
            b.a.e_2.a(serviceComponent.httpUtils(), "Cannot return null from a non-@Nullable component method")
    );
  }

  @Override
  public NotificationHandler notificationHandler() {
    return (NotificationHandler) notificationHandlerFactoryProvider.a();
  }

  @Override
  public void inject(NotificationActionService notificationActionService) {
    notificationActionService.internalSettings = b.a.e_2.a(serviceComponent.internalSettings(), "Cannot return null from a non-@Nullable component method");
    notificationActionService.context = b.a.e_2.a(serviceComponent.context(), "Cannot return null from a non-@Nullable component method");
    // Resolved and null-checked, but not kept.
    b.a.e_2.a(serviceComponent.messagingService(), "Cannot return null from a non-@Nullable component method");
    b.a.e_2.a(serviceComponent.serviceUtils(), "Cannot return null from a non-@Nullable component method");
    notificationActionService.actionEnvironment = (ActionEnvironment) notificationProviderFactoryProvider.a();
    notificationActionService.appInstallHelper = (AppInstallHelper) appInstallHelperFactoryProvider.a();
  }

  @Override
  public void inject(PopupDialogActivity popupDialogActivity) {
    popupDialogActivity.internalSettings = b.a.e_2.a(serviceComponent.internalSettings(), "Cannot return null from a non-@Nullable component method");
    // Resolved and null-checked, but not kept.
    b.a.e_2.a(serviceComponent.context(), "Cannot return null from a non-@Nullable component method");
    popupDialogActivity.actionEnvironment = (ActionEnvironment) notificationProviderFactoryProvider.a();
    popupDialogActivity.messagingService = b.a.e_2.a(serviceComponent.messagingService(), "Cannot return null from a non-@Nullable component method");
    popupDialogActivity.imageDownloader = createImageDownloader();
  }

  @Override
  public void inject(WebViewActivity webViewActivity) {
    webViewActivity.internalSettings = b.a.e_2.a(serviceComponent.internalSettings(), "Cannot return null from a non-@Nullable component method");
    webViewActivity.messagingService = b.a.e_2.a(serviceComponent.messagingService(), "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public void inject(NotificationBuildTask notificationBuildTask) {
    notificationBuildTask.notificationController = (NotificationController) notificationControllerFactoryProvider.a();
    notificationBuildTask.notificationErrorHandler = (NotificationErrorHandler) notificationErrorHandlerFactoryProvider.a();
    notificationBuildTask.notificationStatusReporter = createNotificationStatusReporter();
    notificationBuildTask.moshi = b.a.e_2.a(serviceComponent.internalSettings(), "Cannot return null from a non-@Nullable component method");
  }

  /**
   * The constructor stores only the reference. serviceComponent.brimevioLifecycle() is called on each
   * a(), so no value is resolved at construction.
   */
  public static class BrimevioLifecycleProvider implements javax.a.a_2 {
    public final ServiceComponent serviceComponent;

    public BrimevioLifecycleProvider(ServiceComponent serviceComponent) {
      this.serviceComponent = serviceComponent;
    }

    @Override
    public Object a() {
      return (BrimevioLifecycle) b.a.e_2.a(serviceComponent.brimevioLifecycle(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Like the other nested providers, this asks serviceComponent for the TaskManager on every a()
   * call.
   */
  public static class TaskProvider implements javax.a.a_2 {
    public final ServiceComponent serviceComponent;

    public TaskProvider(ServiceComponent serviceComponent) {
      this.serviceComponent = serviceComponent;
    }

    @Override
    public Object a() {
      return (TaskManager) b.a.e_2.a(serviceComponent.taskManager(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * This asks serviceComponent for the ApplicationInfoHelper on every a() call and stores nothing.
   */
  public static class ConfigUtilsProvider implements javax.a.a_2 {
    public final ServiceComponent serviceComponent;

    public ConfigUtilsProvider(ServiceComponent serviceComponent) {
      this.serviceComponent = serviceComponent;
    }

    @Override
    public Object a() {
      return (ApplicationInfoHelper) b.a.e_2.a(serviceComponent.applicationInfoHelper(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * This asks serviceComponent for the MessagingService on every a() call and stores nothing.
   */
  public static class MessagingProvider implements javax.a.a_2 {
    public final ServiceComponent serviceComponent;

    public MessagingProvider(ServiceComponent serviceComponent) {
      this.serviceComponent = serviceComponent;
    }

    @Override
    public Object a() {
      return (MessagingService) b.a.e_2.a(serviceComponent.messagingService(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * This asks serviceComponent for the HttpUtils on every a() call and stores nothing.
   */
  public static class HttpUtilsProvider implements javax.a.a_2 {
    public final ServiceComponent serviceComponent;

    public HttpUtilsProvider(ServiceComponent serviceComponent) {
      this.serviceComponent = serviceComponent;
    }

    @Override
    public Object a() {
      return (HttpUtils) b.a.e_2.a(serviceComponent.httpUtils(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * This asks serviceComponent for the InternalSettings on every a() call and stores nothing.
   */
  public static class InternalProvider implements javax.a.a_2 {
    public final ServiceComponent serviceComponent;

    public InternalProvider(ServiceComponent serviceComponent) {
      this.serviceComponent = serviceComponent;
    }

    @Override
    public Object a() {
      return (InternalSettings) b.a.e_2.a(serviceComponent.internalSettings(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * This asks serviceComponent for the InternalServices on every a() call and stores nothing.
   */
  public static class FrameworkProvider implements javax.a.a_2 {
    public final ServiceComponent serviceComponent;

    public FrameworkProvider(ServiceComponent serviceComponent) {
      this.serviceComponent = serviceComponent;
    }

    @Override
    public Object a() {
      return (InternalServices) b.a.e_2.a(serviceComponent.internalServices(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * This asks serviceComponent for the ConfigStore on every a() call and stores nothing.
   */
  public static class UtilsProvider implements javax.a.a_2 {
    public final ServiceComponent serviceComponent;

    public UtilsProvider(ServiceComponent serviceComponent) {
      this.serviceComponent = serviceComponent;
    }

    @Override
    public Object a() {
      return (ConfigStore) b.a.e_2.a(serviceComponent.configStore(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * This asks serviceComponent for the Context on every a() call and stores nothing.
   */
  public static class ContextProvider implements javax.a.a_2 {
    public final ServiceComponent serviceComponent;

    public ContextProvider(ServiceComponent serviceComponent) {
      this.serviceComponent = serviceComponent;
    }

    @Override
    public Object a() {
      return (Context) b.a.e_2.a(serviceComponent.context(), "Cannot return null from a non-@Nullable component method");
    }
  }
}
