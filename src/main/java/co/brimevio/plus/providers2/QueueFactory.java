package co.brimevio.plus.providers2;

import android.content.Context;

import co.brimevio.plus.AppConfig;
import co.brimevio.plus.AppState;
import co.brimevio.plus.messaging.fcm.FcmClient;
import co.brimevio.plus.utils.StorageHelper;

/**
 * Each a() call builds a new MessageQueue from five providers. No instance is kept between calls.
 */
public final class QueueFactory implements b.a.b_2 {
  public final javax.a.a_2<FcmClient> fcmClientProvider;

  public final javax.a.a_2<StorageHelper> storageHelperProvider;

  public final javax.a.a_2<AppConfig> appConfigProvider;

  public final javax.a.a_2<AppState> appStateProvider;

  public final javax.a.a_2<Context> contextProvider;

  public QueueFactory(
      javax.a.a_2<FcmClient> fcmClientProvider,
      javax.a.a_2<StorageHelper> storageHelperProvider,
      javax.a.a_2<AppConfig> appConfigProvider,
      javax.a.a_2<AppState> appStateProvider,
      javax.a.a_2<Context> contextProvider) {
    this.fcmClientProvider = fcmClientProvider;
    this.storageHelperProvider = storageHelperProvider;
    this.appConfigProvider = appConfigProvider;
    this.appStateProvider = appStateProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public Object a() {
    // The arguments are resolved left to right: FCM client, storage helper, app config, app state,
    // context. Each provider is asked exactly once per call.
    return new MessageQueue(
        fcmClientProvider.a(),
        storageHelperProvider.a(),
        appConfigProvider.a(),
        appStateProvider.a(),
        contextProvider.a());
  }
}
