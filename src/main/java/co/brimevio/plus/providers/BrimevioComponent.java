/*
 * Builds the app's dependency graph from a BrimevioModule and hands out its objects through the
 * AppComponent methods. The constructor calls initialize, so every provider field is set before
 * any accessor can run. initialize wires each provider to the providers it depends on. Most are
 * wrapped in DoubleCheck, which builds the object lazily on the first get() and returns that same
 * object afterwards; the five unwrapped ones call their factory on every get(). Accessors either
 * return a scoped provider's object or assemble a fresh object from provider outputs, and the two
 * inject methods fill fields on task objects that already exist.
 */
package co.brimevio.plus.providers;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import com.google.android.gms.location.FusedLocationProviderClient;

import co.brimevio.plus.AppConfig;
import co.brimevio.plus.AppConfigFactory;
import co.brimevio.plus.DeviceAttributes;
import co.brimevio.plus.DeviceAttributesFactory;
import co.brimevio.plus.LifecycleFactory;
import co.brimevio.plus.NetworkStatus;
import co.brimevio.plus.BrimevioCore;
import co.brimevio.plus.BrimevioCoreFactory;
import co.brimevio.plus.BrimevioLifecycle;
import co.brimevio.plus.BrimevioRegistry;
import co.brimevio.plus.BrimevioRegistryFactory;
import co.brimevio.plus.BrimevioRuntime;
import co.brimevio.plus.BrimevioSettings;
import co.brimevio.plus.RegistrationManager;
import co.brimevio.plus.SessionConfig;
import co.brimevio.plus.SessionConfigFactory;
import co.brimevio.plus.TokenHelper;
import co.brimevio.plus.component.AppComponent;
import co.brimevio.plus.datalytics.StatsStorage;
import co.brimevio.plus.factories.InternalServiceFactory;
import co.brimevio.plus.internal.InternalServices;
import co.brimevio.plus.internal.InternalSettings;
import co.brimevio.plus.internal.task.TaskManager;
import co.brimevio.plus.internal.task.TaskManagerFactory;
import co.brimevio.plus.messaging.MessagingDispatcher;
import co.brimevio.plus.messaging.MessageQueue;
import co.brimevio.plus.messaging.MessagingService;
import co.brimevio.plus.messaging.fcm.FcmClient;
import co.brimevio.plus.messaging.fcm.FcmTopicSubscriber;
import co.brimevio.plus.registration.RegistrationHelper;
import co.brimevio.plus.tasks.RegistrationTask;
import co.brimevio.plus.tasks.UpstreamSenderTask;
import co.brimevio.plus.providers2.MessagingDispatcherFactory;
import co.brimevio.plus.providers2.MessagingFactory;
import co.brimevio.plus.providers2.ProviderFactory;
import co.brimevio.plus.providers2.QueueFactory;
import co.brimevio.plus.providers2.ServiceController;
import co.brimevio.plus.providers2.ServiceFactory;
import co.brimevio.plus.providers2.UpstreamSender;
import co.brimevio.plus.providers.fcm.FcmClientFactory;
import co.brimevio.plus.providers.fcm.FcmConfig;
import co.brimevio.plus.providers.fcm.FcmConfigFactory;
import co.brimevio.plus.providers.fcm.FcmRegistrar;
import co.brimevio.plus.providers.fcm.FcmRegistrarFactory;
import co.brimevio.plus.providers.fcm.FcmSender;
import co.brimevio.plus.providers.fcm.FcmSenderFactory;
import co.brimevio.plus.providers.fcm.FcmStore;
import co.brimevio.plus.providers.fcm.FcmStoreFactory;
import co.brimevio.plus.providers.fcm.FcmTopicSubscriberFactory;
import co.brimevio.plus.utils.ApplicationInfoHelper;
import co.brimevio.plus.utils.ApplicationInfoHelperFactory;
import co.brimevio.plus.utils.ConfigStore;
import co.brimevio.plus.utils.ConfigStoreFactory;
import co.brimevio.plus.utils.DeviceInfo;
import co.brimevio.plus.utils.DeviceInfoFactory;
import co.brimevio.plus.utils.DeviceUtils;
import co.brimevio.plus.utils.DeviceUtilsFactory;
import co.brimevio.plus.utils.HttpUtils;
import co.brimevio.plus.utils.HttpUtilsFactory;
import co.brimevio.plus.utils.NetworkUtils;
import co.brimevio.plus.utils.ServiceUtils;
import co.brimevio.plus.utils.StorageUtils;
import co.brimevio.plus.utils.StorageUtilsFactory;

import dagger.internal.DoubleCheck;
import javax.inject.Provider;

public final class BrimevioComponent implements AppComponent {
  /**
   * The module passed to the constructor. In initialize, ContextProvider, InternalProvider,
   * SharedPreferencesProvider and FusedLocationProvider each receive it.
   */
  public final BrimevioModule module;

  /**
   * Scoped, so module.context is read and null-checked once, on the first get(). Every provider
   * that needs a Context is handed this same wrapper.
   */
  public Provider<Context> contextProvider;

  /**
   * InternalProvider makes a new InternalSettings on each get(), but this DoubleCheck wrapper
   * means the whole graph shares one InternalSettings.
   */
  public Provider<InternalSettings> internalProvider;

  public Provider<InternalServices> internalServicesProvider;

  /**
   * One scoped ConfigStore shared by the task manager, the FCM client, the registry, device
   * attributes, session config and every manager built by registrationManager().
   */
  public Provider<ConfigStore> configStoreProvider;

  public Provider<TaskManager> taskProvider;

  public Provider<MessagingDispatcher> messagingDispatcherProvider;

  /**
   * Unscoped. Its only consumer in initialize is AppConfigFactory; applicationInfoHelper() does
   * not use this provider and constructs its own helper instead.
   */
  public Provider<ApplicationInfoHelper> applicationInfoHelperProvider;

  public Provider<BrimevioCore> brimevioCoreProvider;

  public Provider<AppConfig> appConfigProvider;

  public Provider<FcmConfig> fcmConfigProvider;

  public Provider<FcmClient> fcmProvider;

  public Provider<DeviceInfo> deviceInfoProvider;

  public Provider<BrimevioRegistry> brimevioRegistryProvider;

  public Provider<MessageQueue> messagingQueueProvider;

  public Provider<BrimevioLifecycle> lifecycleProvider;

  public Provider<MessagingService> messagingProvider;

  public Provider<FcmStore> fcmStoreProvider;

  public Provider<FcmRegistrar> fcmRegistrarProvider;

  public Provider<ServiceController> serviceConfigProvider;

  public Provider<DeviceUtils> deviceUtilsProvider;

  public Provider<FcmTopicSubscriber> fcmTopicProvider;

  public Provider<DeviceAttributes> deviceAttributesProvider;

  public Provider<SharedPreferences> sharedPreferencesProvider;

  public Provider<SessionConfig> sessionConfigProvider;

  public Provider<UpstreamSender> upstreamSenderProvider;

  public Provider<FusedLocationProviderClient> locationClientProvider;

  public Provider<StorageUtils> storageUtilsProvider;

  public Provider<HttpUtils> httpUtilsProvider;

  public Provider<FcmSender> fcmSenderProvider;

  public BrimevioComponent(BrimevioModule module) {
    this.module = module;
    initialize(module);
  }

  /**
   * Order matters. Each factory receives the provider fields as they are at that moment, so a
   * provider must be assigned before any line that passes it in. For example, moving the
   * internalServicesProvider line above contextProvider would hand InternalServiceFactory a null.
   */
  public final void initialize(final BrimevioModule module) {
    this.contextProvider = DoubleCheck.provider(new ContextProvider(module));
    this.internalProvider = DoubleCheck.provider(new InternalProvider(module));
    this.internalServicesProvider = DoubleCheck.provider(new InternalServiceFactory(contextProvider, internalProvider));
    this.configStoreProvider = DoubleCheck.provider(ConfigStoreFactory.create(internalProvider, contextProvider));
    this.taskProvider = DoubleCheck.provider(TaskManagerFactory.create(contextProvider, internalServicesProvider, configStoreProvider));
    this.messagingDispatcherProvider = DoubleCheck.provider(new MessagingDispatcherFactory(internalProvider, internalServicesProvider, contextProvider));
    this.applicationInfoHelperProvider = ApplicationInfoHelperFactory.create(contextProvider);
    this.brimevioCoreProvider = DoubleCheck.provider(new BrimevioCoreFactory(internalServicesProvider));
    this.appConfigProvider = DoubleCheck.provider(new AppConfigFactory(applicationInfoHelperProvider, brimevioCoreProvider, internalServicesProvider));
    this.fcmConfigProvider = DoubleCheck.provider(new FcmConfigFactory(contextProvider, appConfigProvider));
    this.fcmProvider = DoubleCheck.provider(new FcmClientFactory(fcmConfigProvider, configStoreProvider));
    this.deviceInfoProvider = DoubleCheck.provider(DeviceInfoFactory.create(contextProvider, appConfigProvider));
    this.brimevioRegistryProvider = DoubleCheck.provider(new BrimevioRegistryFactory(configStoreProvider));
    // Left unscoped, so QueueFactory runs on every get(). Its only consumer is MessagingFactory,
    // whose result is cached by DoubleCheck.
    this.messagingQueueProvider = new QueueFactory(fcmProvider, deviceInfoProvider, appConfigProvider, brimevioRegistryProvider, contextProvider);
    this.lifecycleProvider = DoubleCheck.provider(new LifecycleFactory(contextProvider));
    // Needs six providers assigned above. Five later providers take it (fcmStore, fcmRegistrar,
    // deviceAttributes, sessionConfig, upstreamSender), so it must stay after lifecycleProvider
    // and before fcmStoreProvider.
    this.messagingProvider = DoubleCheck.provider(new MessagingFactory(taskProvider, messagingDispatcherProvider, messagingQueueProvider, internalProvider, internalServicesProvider, lifecycleProvider));
    // Unscoped, but its only consumer is FcmRegistrarFactory, which is scoped. The same holds for
    // fcmTopicProvider below, whose only consumer is the scoped deviceAttributesProvider.
    this.fcmStoreProvider = new FcmStoreFactory(messagingProvider);
    this.fcmRegistrarProvider = DoubleCheck.provider(new FcmRegistrarFactory(messagingProvider, internalProvider, fcmStoreProvider, fcmConfigProvider));
    this.serviceConfigProvider = DoubleCheck.provider(new ServiceFactory(internalProvider, fcmConfigProvider, fcmRegistrarProvider, appConfigProvider));
    this.deviceUtilsProvider = DoubleCheck.provider(DeviceUtilsFactory.create(contextProvider));
    this.fcmTopicProvider = new FcmTopicSubscriberFactory(fcmConfigProvider);
    this.deviceAttributesProvider = DoubleCheck.provider(new DeviceAttributesFactory(fcmTopicProvider, messagingProvider, appConfigProvider, configStoreProvider));
    this.sharedPreferencesProvider = DoubleCheck.provider(new SharedPreferencesProvider(module, contextProvider));
    this.sessionConfigProvider = DoubleCheck.provider(new SessionConfigFactory(messagingProvider, configStoreProvider));
    this.upstreamSenderProvider = DoubleCheck.provider(new ProviderFactory(messagingProvider, serviceConfigProvider, internalProvider));
    this.locationClientProvider = new FusedLocationProvider(module, contextProvider);
    this.storageUtilsProvider = DoubleCheck.provider(StorageUtilsFactory.create(contextProvider, locationClientProvider, appConfigProvider));
    // HttpUtilsFactory.create() takes no providers, so this line can sit anywhere in the sequence.
    this.httpUtilsProvider = DoubleCheck.provider(HttpUtilsFactory.create());
    // Placed last, but it only needs fcmProvider and fcmRegistrarProvider to be assigned before
    // it.
    this.fcmSenderProvider = DoubleCheck.provider(new FcmSenderFactory(fcmProvider, fcmRegistrarProvider));
  }

  /**
   * Bypasses applicationInfoHelperProvider and constructs a new helper on every call, so
   * brimevioRuntime(), registrationHelper() and registrationManager() each get their own.
   */
  @Override
  public ApplicationInfoHelper applicationInfoHelper() {
    return new ApplicationInfoHelper(contextProvider.get());
  }

  @Override
  public Context context() {
    return contextProvider.get();
  }

  @Override
  public ConfigStore configStore() {
    return configStoreProvider.get();
  }

  @Override
  public FcmConfig fcmConfig() {
    return fcmConfigProvider.get();
  }

  @Override
  public TelephonyManager telephonyManager() {
    // The lookup goes through getApplicationContext(), so it uses the application context whatever
    // kind of context the module holds. "phone" is the value of Context.TELEPHONY_SERVICE.
    Context context = contextProvider.get();
    Object systemService = context.getApplicationContext().getSystemService("phone");
    // May be null: the service is only returned when it is a TelephonyManager
    return systemService instanceof TelephonyManager ? (TelephonyManager) systemService : null;
  }

  @Override
  public MessagingDispatcher messagingDispatcher() {
    return messagingDispatcherProvider.get();
  }

  @Override
  public TaskManager taskManager() {
    return taskProvider.get();
  }

  @Override
  public BrimevioCore brimevioCore() {
    return brimevioCoreProvider.get();
  }

  @Override
  public BrimevioRegistry brimevioRegistry() {
    return brimevioRegistryProvider.get();
  }

  @Override
  public InternalSettings internalSettings() {
    return internalProvider.get();
  }

  @Override
  public ServiceController serviceController() {
    return serviceConfigProvider.get();
  }

  /**
   * Builds a new BrimevioRuntime on every call from 17 arguments. Fifteen come from scoped
   * providers and are shared; registrationManager() and applicationInfoHelper() add fresh
   * instances each time.
   */
  @Override
  public BrimevioRuntime brimevioRuntime() {
    return new BrimevioRuntime(registrationManager(), appConfigProvider.get(), messagingProvider.get(), taskProvider.get(), internalServicesProvider.get(), messagingDispatcherProvider.get(), contextProvider.get(), internalProvider.get(), deviceAttributesProvider.get(), applicationInfoHelper(), deviceInfoProvider.get(), fcmConfigProvider.get(), lifecycleProvider.get(), brimevioCoreProvider.get(), fcmProvider.get(), sessionConfigProvider.get(), storageUtilsProvider.get());
  }

  @Override
  public HttpUtils httpUtils() {
    return httpUtilsProvider.get();
  }

  @Override
  public RegistrationHelper registrationHelper() {
    // Each call creates a fresh TokenHelper, BrimevioSettings, RegistrationManager and
    // ApplicationInfoHelper. Both messagingProvider.get() calls return the same service because it
    // is scoped.
    return new RegistrationHelper(messagingProvider.get(), new TokenHelper(messagingProvider.get()), registrationManager(), new BrimevioSettings(deviceAttributesProvider.get()), internalServicesProvider.get(), applicationInfoHelper());
  }

  @Override
  public DeviceInfo deviceInfo() {
    return deviceInfoProvider.get();
  }

  @Override
  public InternalServices internalServices() {
    return internalServicesProvider.get();
  }

  @Override
  public StorageUtils storageUtils() {
    return storageUtilsProvider.get();
  }

  @Override
  public RegistrationManager registrationManager() {
    // Not scoped. Each call builds a separate RegistrationManager, including calls from
    // brimevioRuntime(), registrationHelper() and inject(RegistrationTask), so they share no manager
    // state.
    return new RegistrationManager(contextProvider.get(), messagingProvider.get(), fcmProvider.get(), deviceUtilsProvider.get(), deviceInfoProvider.get(), lifecycleProvider.get(), deviceAttributesProvider.get(), taskProvider.get(), applicationInfoHelper(), configStoreProvider.get());
  }

  @Override
  public DeviceUtils deviceUtils() {
    return deviceUtilsProvider.get();
  }

  @Override
  public DeviceAttributes deviceAttributes() {
    return deviceAttributesProvider.get();
  }

  @Override
  public SharedPreferences sharedPreferences() {
    return sharedPreferencesProvider.get();
  }

  @Override
  public AppConfig appConfig() {
    return appConfigProvider.get();
  }

  @Override
  public FcmClient fcmClient() {
    return fcmProvider.get();
  }

  /**
   * Builds a new NetworkUtils on every call and passes whatever telephonyManager() returns, which
   * can be null.
   */
  @Override
  public NetworkUtils networkUtils() {
    return new NetworkUtils(contextProvider.get(), telephonyManager());
  }

  @Override
  public FcmSender fcmSender() {
    return fcmSenderProvider.get();
  }

  @Override
  public SessionConfig sessionConfig() {
    return sessionConfigProvider.get();
  }

  /**
   * Field injection: the task must already exist, and both fields are overwritten on each call.
   * fcmClient is the shared scoped client, while registrationManager() gives every injected task
   * its own manager.
   */
  @Override
  public void inject(RegistrationTask task) {
    task.fcmClient = fcmProvider.get();
    task.registrationManager = registrationManager();
  }

  @Override
  public MessagingService messagingService() {
    return messagingProvider.get();
  }

  @Override
  public BrimevioLifecycle brimevioLifecycle() {
    return lifecycleProvider.get();
  }

  /**
   * Both values come from scoped providers, so every injected UpstreamSenderTask gets the same
   * MessagingService and UpstreamSender.
   */
  @Override
  public void inject(UpstreamSenderTask task) {
    task.messagingService = messagingProvider.get();
    task.upstreamSender = upstreamSenderProvider.get();
  }

  /**
   * Unlike the scoped accessors, this builds a new NetworkStatus on every call.
   */
  @Override
  public NetworkStatus networkStatus() {
    return new NetworkStatus(contextProvider.get());
  }

  /**
   * Builds a new StatsStorage on every call, but all of them are built over the one scoped
   * SharedPreferences instance.
   */
  @Override
  public StatsStorage statsStorage() {
    return new StatsStorage(sharedPreferencesProvider.get());
  }

  /**
   * Builds a new ServiceUtils on every call from the shared context.
   */
  @Override
  public ServiceUtils serviceUtils() {
    return new ServiceUtils(contextProvider.get());
  }
}
