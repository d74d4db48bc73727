/*
 * Checks the analytics SDK built into the app against a push server object that both sends goal
 * definitions down and collects the parcels sent up. Each test defines goals by pushing JSON,
 * drives the real screens through login and navigation, then reads reached-goal and session
 * messages back out of the collected parcels. The parcel list and the GoalRegistry funnel names
 * are shared singletons, so they are emptied before every test, and the RxJava error handler is
 * reset after it. The sent helpers advance the main looper by the SOON send delay on each poll so
 * that upstream messages queued with that priority get their chance to go out.
 */
package norrovan.pki.ParhamKish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.android.material.navigation.NavigationView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import co.brimevio.plus.analytics.core.SessionFlow;
import co.brimevio.plus.analytics.di.SessionComponent;
import co.brimevio.plus.analytics.factory.GoalRegistry;
import co.brimevio.plus.analytics.messages.downstream.GoalRemovalMessage;
import co.brimevio.plus.analytics.messages.downstream.GoalsMessage;
import co.brimevio.plus.analytics.messages.upstream.GoalReachedMessage;
import co.brimevio.plus.component.AppComponent;
import co.brimevio.plus.internal.ServiceLocator;
import co.brimevio.plus.messaging.SendPriority;
import io.reactivex.plugins.RxJavaPlugins;
import norrovan.pki.ParhamKish.activity.DetailActivity;
import norrovan.pki.ParhamKish.activity.MainActivity;
import norrovan.pki.ParhamKish.activity.SplashActivity;
import pushserver.PushServer;

/** Analytics goals defined by the push server stand-in and reached on the app's screens; the session flow. */
public class AnalyticsTest extends ClubTest {
    /**
     * Each collected parcel is a JSON object whose messages array holds entries with a type and a
     * data object, as sent() reads them.
     */
    private static final List<String> received = PushServer.INSTANCE.getParcels();

    @Before
    public void emptySession() {
        // a new process: the session's funnels start empty
        GoalRegistry.INSTANCE.getActivityFunnelNames().clear();
        GoalRegistry.INSTANCE.getFragmentFunnelNames().clear();
        received.clear();
        PushServer.INSTANCE.setMode(PushServer.Mode.ANSWER);
    }

    @After
    public void resetErrorHandler() {
        // Undoes the handler installed by the profile test so it does not keep collecting errors
        // for later tests.
        RxJavaPlugins.reset();
    }

    /** Pushes goal definitions down to the SDK; single quotes stand for double ones. */
    private static void define(String goals) {
        // For example, define("{'goal_id':'g1'}") pushes {"goals":[{"goal_id":"g1"}]}; several
        // goals go comma-separated inside one string.
        PushServer.INSTANCE.push(GoalsMessage.TYPE, ("{'goals':[" + goals + "]}").replace('\'', '"'));
    }

    /** The messages of the type the push server has taken. */
    private static List<JSONObject> sent(int type) {
        List<JSONObject> found = new ArrayList<>();
        try {
            // Messages of every parcel are scanned in the list's order, so the result keeps the
            // order in which they were sent.
            for (String parcel : received) {
                JSONArray messages = new JSONObject(parcel).getJSONArray("messages");
                for (int i = 0; i < messages.length(); i++)
                    if (messages.getJSONObject(i).getInt("type") == type)
                        found.add(messages.getJSONObject(i).getJSONObject("data"));
            }
        } catch (JSONException e) {
            // Rethrown unchecked so the helper can be called inside waitUntil lambdas.
            throw new RuntimeException(e);
        }
        return found;
    }

    /** Lets the upstream sender run until the push server has taken the given number of messages of the type. */
    private static List<JSONObject> sent(int type, int count) {
        waitUntil(() -> {
            // Each poll moves the clock by the SOON delay so the sender's pending batch becomes
            // due; count is a minimum, and every matching message is returned.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SendPriority.SOON.getDelay().toMillis()));
            return sent(type).size() >= count;
        });
        return sent(type);
    }

    private static List<JSONObject> reached(int count) {
        return sent(GoalReachedMessage.MESSAGE_TYPE, count);
    }

    /** The first reached goal, as its type and name. */
    private static String firstReached() throws JSONException {
        // Yields strings such as "button_click LoginActivity", so a test compares type and name in
        // one assertion.
        JSONObject goal = reached(1).get(0);
        return goal.getString("goal_type") + " " + goal.getString("goal_name");
    }

    private static List<String> names(List<SessionFlow.Screen> screens) {
        return screens.stream().map(SessionFlow.Screen::getName).collect(Collectors.toList());
    }

    private static SessionFlow session() {
        // Fetched from the service locator on every call, so each read sees the session flow the
        // SDK currently holds.
        return ServiceLocator.INSTANCE.getComponent(SessionComponent.class).getSessionFlow();
    }

    @Test
    public void activityGoalAsRedefinedIsReachedWithTheValuesOfItsViews() throws JSONException {
        // Both definitions use the id g1, and only a reached goal with the second one's name,
        // attributes and funnel is expected, so a redefinition replaces the earlier goal.
        define("{'goal_type':'activity_reach','goal_id':'g1','goal_name':'SplashActivity'}");
        define("{'goal_type':'activity_reach','goal_id':'g1','goal_name':'LoginActivity','activity_funnel':['SplashActivity','LoginActivity'],"
                + "'view_goals':[{'view_type':'text_view','view_id':'tvRegister','activity_name':'LoginActivity','target_values':['ثبت نام']}]}");
        startToLogin();
        JSONObject goal = reached(1).get(0);
        assertEquals("activity_reach", goal.getString("goal_type"));
        assertEquals("LoginActivity", goal.getString("goal_name"));
        // The view goal copies tvRegister's text into the attributes under that view id.
        assertEquals("ثبت نام", goal.getJSONObject("attributes").getString("tvRegister"));
        assertEquals("[\"SplashActivity\",\"LoginActivity\"]", goal.getJSONArray("activity_funnel").toString());
    }

    @Test
    public void sessionFlowRecordsTheScreensTheirTimesAndTheLaunchingNotification() {
        // The launching intent carries the notification message id extra, which the first recorded
        // screen keeps.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent().putExtra("brimevio_notif_message_id", "n1")).setup();
        // Stopping the splash gives its screen a duration and, with the app closed, schedules the
        // end detector.
        splash.pause().stop();
        SessionFlow.Screen shown = session().getActivities().get(0);
        assertEquals("n1", shown.getMessageId());
        assertTrue(shown.getDuration() > 0);
        // the app is closed: the session end detector runs in 8 hours unless the app comes back
        assertEquals(Duration.ofMillis(SystemClock.uptimeMillis()).plusHours(8), shadowOf(Looper.getMainLooper()).getLastScheduledTaskTime());

        // The splash goes on to start the next screen by itself; the test waits for that before
        // logging in.
        waitUntil(() -> shadowOf(splash.get()).getNextStartedActivity() != null);
        MainActivity main = login();
        // Fragments are recorded once the home page shows, and a click on the wallet item adds a
        // second entry after it.
        waitUntil(() -> names(session().getFragments()).equals(Arrays.asList("HomeFragment")));
        main.findViewById(R.id.nav_charging_wallet).performClick();
        waitUntil(() -> session().getFragments().size() == 2);
        assertEquals(Arrays.asList("HomeFragment", "ChargingWalletFragment"), names(session().getFragments()));
        // The home fragment was left for the wallet, so it now has a duration.
        assertTrue(session().getFragments().get(0).getDuration() > 0);
        // The list holds one entry per visit in order, which is why SplashActivity appears twice.
        assertEquals(Arrays.asList("SplashActivity", "SplashActivity", "LoginActivity", "MainActivity"), names(session().getActivities()));
    }

    @Test
    public void fragmentGoalIsReachedUnderTheNameItsFragmentHasInThisBuild() throws JSONException {
        // The goal names the fragment HomePage, yet it is reached through fragment_ids, which maps
        // '1' to HomeFragment inside frameLayoutApp.
        define("{'goal_type':'fragment_reach','goal_id':'g1','goal_name':'MainActivity',"
                + "'fragment':{'actual_name':'HomePage','container_id':'frameLayoutApp','fragment_ids':{'1':'HomeFragment'}}}");
        login();
        assertEquals("fragment_reach MainActivity", firstReached());
    }

    @Test
    public void clickOnTheLoginButtonReachesItsGoalAndStillLogsIn() throws JSONException {
        // A click goal on btnLogin; login() must still reach the dashboard, so recording the click
        // does not swallow it.
        define("{'goal_type':'button_click','goal_id':'g1','goal_name':'LoginActivity','button_id':'btnLogin'}");
        login();
        assertEquals("button_click LoginActivity", firstReached());
    }

    @Test
    public void removedGoalIsNoLongerReached() throws JSONException {
        define("{'goal_type':'activity_reach','goal_id':'g1','goal_name':'LoginActivity'},"
                + "{'goal_type':'activity_reach','goal_id':'g2','goal_name':'MainActivity','activity_funnel':['LoginActivity','MainActivity']}");
        // g1 is removed before any screen shows, leaving only g2.
        PushServer.INSTANCE.push(GoalRemovalMessage.TYPE, "{\"goal_ids\":[\"g1\"]}");
        login();
        assertEquals("activity_reach MainActivity", firstReached());
        // Exactly one reached message overall, so the removed goal produced nothing.
        assertEquals(1, sent(GoalReachedMessage.MESSAGE_TYPE).size());
    }

    @Test
    public void leavingTheProfileAddsEachTabsTimeAndReachesNoErrorHandler() {
        List<Throwable> unhandled = new ArrayList<>();
        // Errors reaching RxJava's global handler are collected so the test can require that there
        // are none.
        RxJavaPlugins.setErrorHandler(unhandled::add);
        Instrumentation device = InstrumentationRegistry.getInstrumentation();
        MainActivity main = login();
        ((NavigationView) main.findViewById(R.id.nv_app)).getMenu().performIdentifierAction(R.id.nav_profile, 0);
        // The dashboard is paused, stopped, restarted and resumed by hand through Instrumentation
        // around a controller-built profile screen, in the order Android uses when one activity
        // starts another and the user comes back.
        device.callActivityOnPause(main);
        waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        ActivityController<DetailActivity> profile = Robolectric.buildActivity(DetailActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        device.callActivityOnStop(main);
        // the pager turns to its last page: the first tab is paused after the next two were resumed
        List<String> tabs = Arrays.asList("ProfileFavoritesFragment", "ProfileAdditionalInfoFragment", "ProfileBaseInfoFragment");
        // Waits until all three profile tabs have been recorded.
        waitUntil(() -> names(session().getFragments()).containsAll(tabs));

        // Going back: the profile pauses, the dashboard restarts and resumes, and only then is the
        // profile stopped and destroyed.
        profile.get().onBackPressed();
        profile.pause();
        device.callActivityOnRestart(main);
        device.callActivityOnStart(main);
        device.callActivityOnResume(main);
        profile.stop().destroy();
        assertEquals(new ArrayList<>(), unhandled);
        // Every profile tab entry, not just the last one shown, must have time added when the
        // screen is left.
        for (SessionFlow.Screen tab : session().getFragments())
            if (tabs.contains(tab.getName()))
                assertTrue(tab.getName(), tab.getDuration() > 0);
    }

    @Test
    public void sessionEndsOnceTheAppStaysClosedPastTheStoredThresholdAndAnActivityEventPutsItOff() throws JSONException {
        // A stored threshold of 60000 ms replaces the 8-hour default seen in the flow test, so the
        // end detector is due a minute after the app closes.
        ServiceLocator.INSTANCE.getComponent(AppComponent.class).sharedPreferences().edit()
                .putLong("session_end_threshold", 60000).commit();
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent().putExtra("brimevio_notif_message_id", "n1")).setup().pause().stop();
        // Stopped at uptime t, the detector is due at t + 60000.
        Duration end = Duration.ofMillis(SystemClock.uptimeMillis() + 60000);
        assertEquals(end, shadowOf(Looper.getMainLooper()).getLastScheduledTaskTime());
        // Restarting before that leaves no task scheduled as late as the end time, so the pending
        // end no longer stands.
        splash.restart();
        assertTrue(shadowOf(Looper.getMainLooper()).getLastScheduledTaskTime().compareTo(end) < 0);

        // The id of the session about to end is kept to match against the message sent for it.
        String ended = session().getSession().getId();
        // A second of foreground time gives the restarted splash a nonzero duration.
        idle(1000);
        splash.pause().stop();
        // Staying closed past the threshold ends the session and sends one session message
        // carrying both splash visits.
        idle(60000);
        JSONObject sent = sent(SessionFlow.SESSION_MESSAGE_TYPE, 1).get(0);
        assertEquals(ended, sent.getString("session_id"));
        JSONArray screens = sent.getJSONArray("activities");
        assertEquals(2, screens.length());
        assertEquals("SplashActivity", screens.getJSONObject(0).getString("name"));
        assertEquals("n1", screens.getJSONObject(0).getString("message_id"));
        assertTrue(screens.getJSONObject(1).getLong("duration") > 0);

        // Coming back after the end starts a session with a new id, recorded in the analytics
        // config, whose activity list holds only this splash.
        splash.restart();
        String next = session().getSession().getId();
        assertTrue(!ended.equals(next) && next.equals(session().getAnalyticsConfig().currentSessionId()));
        assertEquals(Arrays.asList("SplashActivity"), names(session().getActivities()));
    }
}
