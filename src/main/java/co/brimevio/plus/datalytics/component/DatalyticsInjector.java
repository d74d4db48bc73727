/*
 * Declares what the datalytics graph offers its tasks: accessors for shared collaborators plus one
 * injection entry point. A task fetches an implementation from ServiceLocator, as
 * DatalyticsCollectionTask does, and then calls inject on it.
 */
package co.brimevio.plus.datalytics.component;

import co.brimevio.plus.BrimevioCore;
import co.brimevio.plus.BrimevioLifecycle;
import co.brimevio.plus.datalytics.DatalyticsStats;
import co.brimevio.plus.datalytics.DatalyticsWorker;
import co.brimevio.plus.datalytics.collection.CollectionWorker;
import co.brimevio.plus.datalytics.config.CollectorConfig;
import co.brimevio.plus.datalytics.tasks.DatalyticsCollectionTask;
import co.brimevio.plus.internal.InternalSettings;
import co.brimevio.plus.messaging.MessagingService;

/**
 * The datalytics graph, as its tasks look it up.
 */
public interface DatalyticsInjector {
  CollectionWorker getCollectionInjector();

  MessagingService getMessagingService();

  BrimevioLifecycle getLifecycle();

  BrimevioCore getCore();

  DatalyticsWorker getDatalyticsWorker();

  CollectorConfig getCollectorConfig();

  DatalyticsStats getDatalyticsStats();

  InternalSettings getInternalSettings();

  /**
   * Called from the task's run method; reading the task's lateinit fields before they are set
   * throws UninitializedPropertyAccessException.
   */
  void inject(DatalyticsCollectionTask datalyticsCollectionTask);
}
