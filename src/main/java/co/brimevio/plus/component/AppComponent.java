/*
 * Lists, as no-argument methods, the core objects a dependent component may ask for, plus two
 * methods that fill existing task objects. Several are the types the goal and datalytics classes
 * take: Context, InternalSettings and ConfigStore for GoalStore, MessagingService for
 * AnalyticsSender and DatalyticsManager, and InternalServices and StatsStorage for the datalytics
 * classes. No scope is declared here, so whether repeated calls share an instance is left to the
 * implementation.
 */
package co.brimevio.plus.component;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import co.brimevio.plus.AppConfig;
import co.brimevio.plus.BrimevioCore;
import co.brimevio.plus.BrimevioLifecycle;
import co.brimevio.plus.BrimevioRegistry;
import co.brimevio.plus.BrimevioRuntime;
import co.brimevio.plus.DeviceAttributes;
import co.brimevio.plus.NetworkStatus;
import co.brimevio.plus.RegistrationManager;
import co.brimevio.plus.SessionConfig;
import co.brimevio.plus.datalytics.StatsStorage;
import co.brimevio.plus.internal.InternalServices;
import co.brimevio.plus.internal.InternalSettings;
import co.brimevio.plus.internal.task.TaskManager;
import co.brimevio.plus.messaging.MessagingDispatcher;
import co.brimevio.plus.messaging.MessagingService;
import co.brimevio.plus.messaging.fcm.FcmClient;
import co.brimevio.plus.providers.fcm.FcmConfig;
import co.brimevio.plus.providers.fcm.FcmSender;
import co.brimevio.plus.providers2.ServiceController;
import co.brimevio.plus.registration.RegistrationHelper;
import co.brimevio.plus.tasks.RegistrationTask;
import co.brimevio.plus.tasks.UpstreamSenderTask;
import co.brimevio.plus.utils.ApplicationInfoHelper;
import co.brimevio.plus.utils.ConfigStore;
import co.brimevio.plus.utils.DeviceInfo;
import co.brimevio.plus.utils.DeviceUtils;
import co.brimevio.plus.utils.HttpUtils;
import co.brimevio.plus.utils.NetworkUtils;
import co.brimevio.plus.utils.ServiceUtils;
import co.brimevio.plus.utils.StorageUtils;

/**
 * The core graph, as the analytics, notification and datalytics components see it.
 */
public interface AppComponent {
  ApplicationInfoHelper applicationInfoHelper();

  Context context();

  ConfigStore configStore();

  FcmConfig fcmConfig();

  /** Null when the system service is not a TelephonyManager. */
  TelephonyManager telephonyManager();

  MessagingDispatcher messagingDispatcher();

  TaskManager taskManager();

  BrimevioCore brimevioCore();

  BrimevioRegistry brimevioRegistry();

  InternalSettings internalSettings();

  ServiceController serviceController();

  BrimevioRuntime brimevioRuntime();

  HttpUtils httpUtils();

  RegistrationHelper registrationHelper();

  DeviceInfo deviceInfo();

  InternalServices internalServices();

  StorageUtils storageUtils();

  RegistrationManager registrationManager();

  DeviceUtils deviceUtils();

  DeviceAttributes deviceAttributes();

  SharedPreferences sharedPreferences();

  AppConfig appConfig();

  FcmClient fcmClient();

  NetworkUtils networkUtils();

  FcmSender fcmSender();

  SessionConfig sessionConfig();

  /**
   * Sets the members of an existing RegistrationTask instead of returning an object.
   */
  void inject(RegistrationTask task);

  /**
   * A MessagingService carries the dispatcher, internal settings and lifecycle streams that
   * AnalyticsSender reads from it.
   */
  MessagingService messagingService();

  BrimevioLifecycle brimevioLifecycle();

  /**
   * Does the same as above for an existing UpstreamSenderTask.
   */
  void inject(UpstreamSenderTask task);

  NetworkStatus networkStatus();

  StatsStorage statsStorage();

  ServiceUtils serviceUtils();
}
