package co.brimevio.plus.providers2;

import co.brimevio.plus.BrimevioLifecycle;
import co.brimevio.plus.internal.InternalServices;
import co.brimevio.plus.internal.InternalSettings;
import co.brimevio.plus.internal.task.TaskManager;
import co.brimevio.plus.messaging.MessagingDispatcher;
import co.brimevio.plus.messaging.MessagingService;

/**
 * Each a() call builds a new MessagingService from six providers. The fields are final and set
 * only in the constructor, so the providers cannot be swapped later.
 */
public final class MessagingFactory implements b.a.b_2 {
  public final javax.a.a_2<TaskManager> taskFactory;

  public final javax.a.a_2<MessagingDispatcher> messagingFactory;

  public final javax.a.a_2<MessageQueue> queueProvider;

  public final javax.a.a_2<InternalSettings> internalProvider;

  public final javax.a.a_2<InternalServices> frameworkProvider;

  public final javax.a.a_2<BrimevioLifecycle> lifecycleProvider;

  public MessagingFactory(
      javax.a.a_2<TaskManager> taskFactory,
      javax.a.a_2<MessagingDispatcher> messagingFactory,
      javax.a.a_2<MessageQueue> queueProvider,
      javax.a.a_2<InternalSettings> internalProvider,
      javax.a.a_2<InternalServices> frameworkProvider,
      javax.a.a_2<BrimevioLifecycle> lifecycleProvider) {
    this.taskFactory = taskFactory;
    this.messagingFactory = messagingFactory;
    this.queueProvider = queueProvider;
    this.internalProvider = internalProvider;
    this.frameworkProvider = frameworkProvider;
    this.lifecycleProvider = lifecycleProvider;
  }

  @Override
  public Object a() {
    // Every call asks each provider exactly once, left to right: tasks, dispatcher, queue,
    // settings, framework, then lifecycle.
    return new MessagingService(
        taskFactory.a(),
        messagingFactory.a(),
        queueProvider.a(),
        internalProvider.a(),
        frameworkProvider.a(),
        lifecycleProvider.a());
  }
}
