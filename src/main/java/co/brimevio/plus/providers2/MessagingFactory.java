/*
 * Assembles a new MessagingService on each get() from a task manager, a dispatcher, a message
 * queue, internal settings, internal services and the lifecycle object. The six providers are
 * called in that constructor order, so a dispatcher and a queue are built afresh each time unless
 * their providers cache. A MessagingService is in turn a dependency of FcmStoreFactory,
 * FcmRegistrarFactory and ProviderFactory, and NotificationComponent reads one from its
 * AppComponent.
 */
package co.brimevio.plus.providers2;

import co.brimevio.plus.BrimevioLifecycle;
import co.brimevio.plus.internal.InternalServices;
import co.brimevio.plus.internal.InternalSettings;
import co.brimevio.plus.internal.task.TaskManager;
import co.brimevio.plus.messaging.MessageQueue;
import co.brimevio.plus.messaging.MessagingDispatcher;
import co.brimevio.plus.messaging.MessagingService;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class MessagingFactory implements Factory {
  public final Provider<TaskManager> taskFactory;

  public final Provider<MessagingDispatcher> messagingFactory;

  public final Provider<MessageQueue> queueProvider;

  public final Provider<InternalSettings> internalProvider;

  public final Provider<InternalServices> frameworkProvider;

  public final Provider<BrimevioLifecycle> lifecycleProvider;

  public MessagingFactory(
      Provider<TaskManager> taskFactory,
      Provider<MessagingDispatcher> messagingFactory,
      Provider<MessageQueue> queueProvider,
      Provider<InternalSettings> internalProvider,
      Provider<InternalServices> frameworkProvider,
      Provider<BrimevioLifecycle> lifecycleProvider) {
    this.taskFactory = taskFactory;
    this.messagingFactory = messagingFactory;
    this.queueProvider = queueProvider;
    this.internalProvider = internalProvider;
    this.frameworkProvider = frameworkProvider;
    this.lifecycleProvider = lifecycleProvider;
  }

  @Override
  public Object get() {
    return new MessagingService(
        taskFactory.get(),
        messagingFactory.get(),
        queueProvider.get(),
        internalProvider.get(),
        frameworkProvider.get(),
        lifecycleProvider.get());
  }
}
