/*
 * Drives the app's upstream messaging end to end under Robolectric. Each test starts the app
 * through SplashActivity, queues a message on the SDK's MessagingService, then idles the main
 * looper long enough for the scheduled upstream sender to post a parcel to PushServer.
 * PushServer's mode decides how the courier fares: answered, unanswered or failed. Its parcel list
 * is static state shared by all tests. The tests check both what reaches the server and what stays
 * in the queue's pending list for a later run.
 */
package norrovan.pki.ParhamKish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import co.brimevio.plus.component.AppComponent;
import co.brimevio.plus.internal.ServiceLocator;
import co.brimevio.plus.messaging.MessagingService;
import co.brimevio.plus.messaging.Parcel;
import co.brimevio.plus.messaging.SendPriority;
import co.brimevio.plus.messaging.UpstreamMessage;
import co.brimevio.plus.providers2.ObjectUpstreamMessage;
import co.brimevio.plus.tasks.UpstreamSenderTask;
import co.brimevio.plus.utils.TimeKt;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import norrovan.pki.ParhamKish.activity.SplashActivity;
import pushserver.PushServer;

/** Upstream messages go from the SDK's messaging service through its courier to the push server stand-in. */
public class UpstreamTest extends ClubTest {
    /**
     * The list lives in the PushServer singleton and outlasts each test, so startApp clears it
     * before anything is sent.
     */
    private static final List<String> received = PushServer.INSTANCE.getParcels();
    private MessagingService messagingService;

    @Before
    public void startApp() {
        received.clear();
        // A test may leave the server in NO_ANSWER or FAIL, so every test starts again from
        // ANSWER.
        PushServer.INSTANCE.setMode(PushServer.Mode.ANSWER);
        // Launching the splash screen brings the app up, so ServiceLocator can hand out
        // AppComponent on the next line.
        Robolectric.buildActivity(SplashActivity.class).setup();
        messagingService = ServiceLocator.INSTANCE.getComponent(AppComponent.class).messagingService();
    }

    @After
    public void resetRx() {
        // timedOutParcelStaysPendingForTheNextRun swaps the computation scheduler for a
        // TestScheduler; resetting here keeps later tests off that stopped clock.
        RxJavaPlugins.reset();
    }

    private void send(String text) {
        // Type 7, id m1 and time 1000 are the values the first test expects in the parcel JSON,
        // "time":1000 included.
        messagingService.sendMessage(new ObjectUpstreamMessage(7, "m1", TimeKt.millis(1000L),
                Collections.singletonMap("text", text)), SendPriority.SOON);
    }

    /** Lets the task manager run the upstream sender it has scheduled. */
    private static void runSender() {
        // Idling for exactly SOON's delay moves the paused looper's clock far enough for a sender
        // scheduled with that delay to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SendPriority.SOON.getDelay().toMillis()));
    }

    private List<UpstreamMessage> pending() {
        return messagingService.getMessageQueue().getPending();
    }

    @Test
    public void messageReachesThePushServerAsTheStampedParcel() {
        send("hello");
        runSender();
        assertEquals(1, received.size());
        // The parcel id differs on every run, so it is replaced by "*" before the whole JSON is
        // compared.
        assertEquals("{\"parcel_id\":\"*\",\"messages\":[{\"type\":7,\"message_id\":\"m1\",\"time\":1000,"
                        + "\"data\":{\"text\":\"hello\"}}],\"app_version\":1}",
                received.get(0).replaceFirst("\"parcel_id\":\"[^\"]+\"", "\"parcel_id\":\"*\""));
        assertTrue(pending().isEmpty());
    }

    @Test
    public void emptyParcelIsAnsweredTrueWithoutReachingACourier() {
        UpstreamSenderTask task = new UpstreamSenderTask();
        ServiceLocator.INSTANCE.getComponent(AppComponent.class).inject(task);
        // An empty parcel is answered true at once, and no JSON reaches the server.
        assertTrue(task.upstreamSender.send(new Parcel("p0", Collections.emptyList())).blockingGet());
        assertTrue(received.isEmpty());
    }

    @Test
    public void parcelTooBigForTheCourierCountsAsSent() {
        // The text alone is MAX_PARCEL_BYTES long, so the parcel with its JSON wrapping is over
        // the limit; it is dropped but still leaves the queue.
        send("x".repeat(PushServer.MAX_PARCEL_BYTES));
        runSender();
        assertTrue(received.isEmpty());
        assertTrue(pending().isEmpty());
    }

    @Test
    public void timedOutParcelStaysPendingForTheNextRun() {
        TestScheduler clock = new TestScheduler();
        // With the TestScheduler in place, the sender's timeout fires only when the clock is
        // advanced, without a real wait; the test relies on that timeout being at most 30 seconds.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        PushServer.INSTANCE.setMode(PushServer.Mode.NO_ANSWER);
        send("hello");
        runSender();
        clock.advanceTimeBy(30, TimeUnit.SECONDS);
        assertSentOnlyByTheNextRun();
    }

    @Test
    public void failedParcelStaysPendingForTheNextRun() {
        PushServer.INSTANCE.setMode(PushServer.Mode.FAIL);
        send("hello");
        runSender();
        assertSentOnlyByTheNextRun();
    }

    private void assertSentOnlyByTheNextRun() {
        assertTrue(received.isEmpty());
        assertEquals(1, pending().size());
        // Back in ANSWER mode, the same parcel must go out on the next run and empty the queue.
        PushServer.INSTANCE.setMode(PushServer.Mode.ANSWER);
        runSender();
        assertEquals(1, received.size());
        assertTrue(pending().isEmpty());
    }
}
