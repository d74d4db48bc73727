/*
 * Declares what the notification component hands out: accessors for shared services, and inject
 * methods for objects that are not built by the graph, such as the action service, the two
 * activities and the build task. The activities look it up through ServiceLocator and inject
 * themselves in onCreate.
 */
package co.brimevio.plus.notification.dagger;

import co.brimevio.plus.BrimevioLifecycle;
import co.brimevio.plus.internal.InternalSettings;
import co.brimevio.plus.notification.NotificationActionService;
import co.brimevio.plus.notification.NotificationAppInstaller;
import co.brimevio.plus.notification.NotificationBuilder;
import co.brimevio.plus.notification.NotificationController;
import co.brimevio.plus.notification.NotificationDisplayHelper;
import co.brimevio.plus.notification.NotificationHandler;
import co.brimevio.plus.notification.delivery.NotificationDeliveryHandler;
import co.brimevio.plus.notification.tasks.NotificationBuildTask;
import co.brimevio.plus.notification.ui.PopupDialogActivity;
import co.brimevio.plus.notification.ui.WebViewActivity;

/**
 * The notification graph, as its actions, tasks and screens look it up.
 */
public interface NotificationInjector {
  InternalSettings internalSettings();

  NotificationDeliveryHandler notificationDeliveryHandler();

  NotificationController notificationController();

  NotificationAppInstaller notificationAppInstaller();

  NotificationBuilder notificationBuilder();

  BrimevioLifecycle brimevioLifecycle();

  NotificationDisplayHelper notificationDisplayHelper();

  NotificationHandler notificationHandler();

  /**
   * Targets keep their dependencies in lateinit properties, so a target read before its inject
   * call fails.
   */
  void inject(NotificationActionService notificationActionService);

  void inject(PopupDialogActivity popupDialogActivity);

  void inject(WebViewActivity webViewActivity);

  /**
   * NotificationBuildTask has no constructor arguments, so this is how its four properties get
   * values.
   */
  void inject(NotificationBuildTask notificationBuildTask);
}
