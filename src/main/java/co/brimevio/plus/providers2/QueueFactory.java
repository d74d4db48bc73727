/*
 * Creates a new MessageQueue on each get() from an FcmClient, DeviceInfo, AppConfig,
 * BrimevioRegistry and a Context. The five providers are read in constructor order, so the client
 * is resolved first; if it comes from FcmClientFactory, its FcmConfig and ConfigStore are resolved
 * before the rest. The queue is the third dependency that MessagingFactory hands to
 * MessagingService.
 */
package co.brimevio.plus.providers2;

import android.content.Context;

import co.brimevio.plus.AppConfig;
import co.brimevio.plus.BrimevioRegistry;
import co.brimevio.plus.messaging.fcm.FcmClient;
import co.brimevio.plus.messaging.MessageQueue;
import co.brimevio.plus.utils.DeviceInfo;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class QueueFactory implements Factory {
  public final Provider<FcmClient> fcmClientProvider;

  public final Provider<DeviceInfo> storageHelperProvider;

  public final Provider<AppConfig> appConfigProvider;

  public final Provider<BrimevioRegistry> appStateProvider;

  public final Provider<Context> contextProvider;

  public QueueFactory(
      Provider<FcmClient> fcmClientProvider,
      Provider<DeviceInfo> storageHelperProvider,
      Provider<AppConfig> appConfigProvider,
      Provider<BrimevioRegistry> appStateProvider,
      Provider<Context> contextProvider) {
    this.fcmClientProvider = fcmClientProvider;
    this.storageHelperProvider = storageHelperProvider;
    this.appConfigProvider = appConfigProvider;
    this.appStateProvider = appStateProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public Object get() {
    return new MessageQueue(
        fcmClientProvider.get(),
        storageHelperProvider.get(),
        appConfigProvider.get(),
        appStateProvider.get(),
        contextProvider.get());
  }
}
