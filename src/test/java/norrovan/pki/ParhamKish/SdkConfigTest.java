/*
 * Checks the SDK as the app brings it up. A downstream crash-report config message is stored in
 * the SDK's shared preferences. PushLogger writes to logcat under "Brimevio " plus the item's
 * tags, and drops items below its handler's level. A task scheduled through the task manager gets
 * its fields injected. startApp launches SplashActivity before every test and keeps the
 * AppComponent that start registered, so each test works on components built by the app itself.
 */
package norrovan.pki.ParhamKish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Log;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import co.brimevio.plus.component.AppComponent;
import co.brimevio.plus.datalytics.component.DatalyticsComponent;
import co.brimevio.plus.datalytics.component.DatalyticsInjector;
import co.brimevio.plus.datalytics.tasks.DatalyticsCollectionTask;
import co.brimevio.plus.internal.ServiceLocator;
import co.brimevio.plus.internal.task.TaskOptions;
import co.brimevio.plus.sentry.messages.downstream.SentryConfigMessage;
import co.brimevio.plus.utils.TimeKt;
import co.brimevio.plus.utils.log.LogItem;
import co.brimevio.plus.utils.log.LogLevel;
import co.brimevio.plus.utils.log.PushLogger;
import kotlin.Pair;
import norrovan.pki.ParhamKish.activity.SplashActivity;
import pushserver.PushServer;

/** The SDK's crash-report config, logcat logging and data collection, from the app's start. */
public class SdkConfigTest extends ClubTest {
    private AppComponent core;

    @Before
    public void startApp() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        core = ServiceLocator.INSTANCE.getComponent(AppComponent.class);
    }

    @Test
    public void downstreamCrashReportConfigIsStoredForTheFieldsItCarries() {
        // Only enabled, level and report_interval are sent, so only those three keys should
        // appear.
        PushServer.INSTANCE.push(SentryConfigMessage.TYPE, "{\"enabled\":true,\"level\":\"WARN\",\"report_interval\":60000}");
        Map<String, ?> config = core.sharedPreferences().getAll();
        assertEquals(true, config.get("sentry_enabled"));
        // The level is stored with its JSON quotes, as "\"WARN\"", not as the bare word.
        assertEquals("\"WARN\"", config.get("sentry_level"));
        // The interval comes back as a Long, 60000L, so an Integer 60000 would not be equal.
        assertEquals(60000L, config.get("sentry_report_interval"));
        assertFalse(config.containsKey("sentry_dsn"));
    }

    private static List<ShadowLog.LogItem> logcat(String tag) {
        return ShadowLog.getLogsForTag(tag);
    }

    @Test
    public void logItemsAreWrittenToLogcatWithTheirTagsAndData() {
        PushLogger.INSTANCE.info("Messaging", "Parcel sent", new Pair<>("Id", "p1"));
        PushLogger.INSTANCE.warn("Analytics", "Goal", "Goal reached");
        PushLogger.INSTANCE.log(new LogItem("Shown at warn", Collections.singletonList("Sentry"), LogLevel.DEBUG,
                null, LogLevel.WARN, Collections.emptyMap()));
        ShadowLog.LogItem sent = logcat("Brimevio Messaging").get(0);
        assertEquals(Log.INFO, sent.type);
        // Data pairs follow the message after two spaces, in map form, so the pair Id/p1 becomes
        // {Id=p1}.
        assertEquals("Parcel sent  {Id=p1}", sent.msg);
        // The expected tag "Brimevio Analytics , Go" has 23 characters and stops short of the full
        // second tag, so it must be looked up exactly as written.
        assertEquals(Log.WARN, logcat("Brimevio Analytics , Go").get(0).type);
        // The item's own level is DEBUG but its fifth argument is WARN, and logcat gets WARN.
        assertEquals(Log.WARN, logcat("Brimevio Sentry").get(0).type);
    }

    @Test
    public void logItemsUnderTheHandlersLevelAreDropped() {
        PushLogger.INSTANCE.debug("Messaging", "Hidden");
        // Here the item's level is ERROR but its fifth argument is DEBUG, and it is dropped along
        // with the plain debug call. So the fifth argument is what meets the handler's level.
        PushLogger.INSTANCE.log(new LogItem("Hidden too", Collections.singletonList("Messaging"), LogLevel.ERROR,
                null, LogLevel.DEBUG, Collections.emptyMap()));
        assertTrue(logcat("Brimevio Messaging").isEmpty());
    }

    @Test
    public void collectionTaskRunByTheTaskManagerIsInjectedByTheDatalyticsComponent() {
        DatalyticsCollectionTask task = new DatalyticsCollectionTask();
        core.taskManager().scheduleTask(new TaskOptions() {
            @Override
            public Runnable createTask() {
                return task;
            }
        }, TimeKt.millis(0L));
        // The task is scheduled with zero delay but runs only when the main looper is idled, so
        // the field checks must come after this.
        shadowOf(Looper.getMainLooper()).idle();
        DatalyticsComponent datalytics = (DatalyticsComponent) ServiceLocator.INSTANCE.getComponent(DatalyticsInjector.class);
        assertSame(core.internalServices(), task.internalServices);
        // The test expects the very instance the datalytics provider hands out, so repeated get
        // calls must return one shared manager.
        assertSame(datalytics.datalyticsManagerProvider.get(), task.datalyticsManager);
    }
}
