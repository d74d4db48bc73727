/*
 * Read-only view of the analytics graph, registered in ServiceLocator under this interface at
 * start. Its getAnalyticsConfig returns the analytics package's AnalyticsConfig, not the
 * analytics.core one that holds the session id.
 */
package co.brimevio.plus.analytics.di;

import android.content.Context;

import co.brimevio.plus.NetworkStatus;
import co.brimevio.plus.analytics.AnalyticsConfig;
import co.brimevio.plus.analytics.AnalyticsStore;
import co.brimevio.plus.analytics.core.SessionFlow;
import co.brimevio.plus.analytics.factory.ReachGoalsHub;
import co.brimevio.plus.analytics.sender.AnalyticsSender;
import co.brimevio.plus.analytics.tasks.SessionEndDetectorTask;
import co.brimevio.plus.internal.InternalSettings;

/**
 * The analytics graph, as its tasks look it up.
 */
public interface SessionComponent {
  Context getContext();

  ReachGoalsHub getReachGoalsHub();

  SessionFlow getSessionFlow();

  AnalyticsStore getAnalyticsStore();

  AnalyticsSender getAnalyticsSender();

  NetworkStatus getNetworkStatus();

  InternalSettings getInternalSettings();

  AnalyticsConfig getAnalyticsConfig();

  void injectSessionEndDetector(SessionEndDetectorTask task);
}
