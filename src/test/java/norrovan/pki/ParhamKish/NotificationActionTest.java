/*
 * Tests each action type of the notification SDK by starting NotificationActionService directly
 * with a message JSON and an action JSON, as a tapped notification would. Each test then checks
 * the activity, service or notification that the action left on the application. tap waits until
 * the service stops itself, so every effect, including downloads, is complete before any check.
 * started reads and consumes the next activity started from the application. serve runs a small
 * local HTTP server for the download actions, and stopFiles shuts it after each test. No club
 * server is started here.
 */
package norrovan.pki.ParhamKish;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.test.core.app.ApplicationProvider;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import co.brimevio.plus.notification.NotificationActionService;
import co.brimevio.plus.notification.actions.ActionException;
import co.brimevio.plus.notification.ui.PopupDialogActivity;
import co.brimevio.plus.notification.ui.WebViewActivity;
import norrovan.pki.ParhamKish.activity.MainActivity;
import norrovan.pki.ParhamKish.activity.SplashActivity;

/** A tapped notification's action, run from the SDK's action service started with the action's JSON. */
@RunWith(RobolectricTestRunner.class)
public class NotificationActionTest {
    /**
     * The message id "m1" is passed on to the screens the actions open. The dismiss test posts its
     * notification under "m1".hashCode().
     */
    private static final String MESSAGE = "{\"messageId\":\"m1\"}";
    /**
     * Small fixed payloads; the download tests compare the saved files against them byte for byte.
     */
    private static final byte[] APK = {'P', 'K', 3, 4, 1, 2};
    private static final byte[] PAGE = "<html><body>Offer</body></html>".getBytes();

    private final Application app = ApplicationProvider.getApplicationContext();
    private HttpServer files;

    /** Taps a notification with this action and waits until the service is done with it. */
    private void tap(String action) {
        // create followed by startCommand with flags 0 and start id 1 delivers the intent to the
        // service's onStartCommand.
        ServiceController<NotificationActionService> service = Robolectric.buildService(NotificationActionService.class,
                new Intent().putExtra(NotificationActionService.EXTRA_MESSAGE, MESSAGE)
                        .putExtra(NotificationActionService.EXTRA_ACTION, action)).create().startCommand(0, 1);
        // The service stopping itself marks the end of the action's work. Polling through
        // ClubTest.waitUntil gives it up to 30 seconds.
        ClubTest.waitUntil(() -> shadowOf(service.get()).isStoppedBySelf());
    }

    private Intent started() {
        // Consuming the intent means a second call returns null when nothing else was started. The
        // fallback and malformed tests rely on this.
        return shadowOf(app).getNextStartedActivity();
    }

    /** Serves /app.apk and /page.html (the downloads' stand-in); anything else is not found. */
    private String serve() throws Exception {
        // Port 0 takes any free port on the loopback address; a backlog of 0 leaves the system
        // default.
        files = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        files.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            byte[] body = path.equals("/app.apk") ? APK : path.equals("/page.html") ? PAGE : null;
            // A length of -1 means no body, so unknown paths get an empty 404 and the download
            // actions that ask for them fail.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null)
                exchange.getResponseBody().write(body);
            // Closing ends the exchange, so the client sees the complete response.
            exchange.close();
        });
        files.start();
        return "http://127.0.0.1:" + files.getAddress().getPort();
    }

    @After
    public void stopFiles() {
        if (files != null)
            files.stop(0);
    }

    /** Opens the started WebViewActivity and gives the URL its web view loaded. */
    private String shownPage(Intent intent) {
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        ViewGroup content = page.findViewById(android.R.id.content);
        // The web view is the first child of the activity's content view; the assertion reads the
        // last URL it was asked to load.
        return shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl();
    }

    @Test
    public void appActionOpensTheAppWithTheMessageId() {
        tap("{\"action_type\":\"app\"}");
        Intent intent = started();
        assertEquals(SplashActivity.class.getName(), intent.getComponent().getClassName());
        // The app action must carry the message id as an extra into the app's first screen.
        assertEquals("m1", intent.getStringExtra("brimevio_notif_message_id"));
    }

    @Test
    public void cafeBazaarRateActionOpensTheStoresRatingPage() {
        tap("{\"action_type\":\"cafe_bazaar_rate\"}");
        Intent intent = started();
        assertEquals(Intent.ACTION_EDIT, intent.getAction());
        // The rating action edits the store's details page for this app's package and is limited
        // to the store's package.
        assertEquals("bazaar://details?id=norrovan.pki.ParhamKish", intent.getDataString());
        assertEquals("com.farsitel.bazaar", intent.getPackage());
    }

    @Test
    public void dialogActionShowsTheDialogWhoseButtonRunsItsAction() {
        tap("{\"action_type\":\"dialog\",\"title\":\"Gift\",\"content\":\"A coin for you\","
                + "\"buttons\":[{\"text\":\"Close\",\"action\":{\"action_type\":\"dismiss\"}}]}");
        PopupDialogActivity popup = Robolectric.buildActivity(PopupDialogActivity.class, started()).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Gift", shadowOf(dialog).getTitle());
        assertEquals("A coin for you", shadowOf(dialog).getMessage());
        ((ViewGroup) shadowOf(dialog).getView()).getChildAt(0).performClick();
        // The button restarts the service with its own action and the same message JSON, and the
        // dialog closes.
        Intent button = shadowOf(popup).getNextStartedService();
        assertEquals(NotificationActionService.class.getName(), button.getComponent().getClassName());
        assertEquals("{\"action_type\":\"dismiss\"}", button.getStringExtra(NotificationActionService.EXTRA_ACTION));
        assertEquals(MESSAGE, button.getStringExtra(NotificationActionService.EXTRA_MESSAGE));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void dismissActionRemovesTheNotification() {
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posted under the id the dismiss action is expected to cancel. Afterwards the manager
        // must hold no notifications.
        notifications.notify("m1".hashCode(), new Notification());
        tap("{\"action_type\":\"dismiss\"}");
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void downloadAndWebViewActionShowsTheDownloadedPage() throws Exception {
        tap("{\"action_type\":\"download_and_webview\",\"url\":\"" + serve() + "/page.html\"}");
        String shown = shownPage(started());
        // The loaded URL is a local file whose bytes equal PAGE. This shows the page was
        // downloaded first, not loaded from the address.
        assertArrayEquals(PAGE, Files.readAllBytes(new File(Uri.parse(shown).getPath()).toPath()));
    }

    @Test
    public void downloadAppActionHandsTheDownloadedPackageToTheInstaller() throws Exception {
        tap("{\"action_type\":\"download_app\",\"url\":\"" + serve() + "/app.apk\"}");
        Intent install = started();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer gets a content URI from the SDK's file provider authority. The file itself
        // is saved in the cache directory as app.apk.
        assertEquals("norrovan.pki.ParhamKish.brimevio.files", install.getData().getAuthority());
        assertArrayEquals(APK, Files.readAllBytes(new File(app.getCacheDir(), "app.apk").toPath()));
    }

    @Test
    public void fallbackActionRunsTheFirstActionThatWorks() throws Exception {
        // The first action asks for /gone.apk, which serve answers with 404, so it fails and the
        // fallback moves on to the url action.
        tap("{\"action_type\":\"fallback\",\"actions\":[{\"action_type\":\"download_app\",\"url\":\"" + serve()
                + "/gone.apk\"},{\"action_type\":\"url\",\"url\":\"https://club.test/news\"}]}");
        Intent intent = started();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://club.test/news", intent.getDataString());
        // Exactly one activity is started; the failed download starts nothing.
        assertNull(started());
    }

    @Test
    public void intentActionStartsTheIntent() {
        tap("{\"action_type\":\"intent\",\"action\":\"android.intent.action.DIAL\",\"data\":\"tel:02112345678\"}");
        Intent intent = started();
        assertEquals(Intent.ACTION_DIAL, intent.getAction());
        assertEquals("tel:02112345678", intent.getDataString());
    }

    @Test
    public void urlActionViewsTheUrl() {
        tap("{\"action_type\":\"url\",\"url\":\"https://club.test/offers\"}");
        Intent intent = started();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://club.test/offers", intent.getDataString());
    }

    @Test
    public void userActivityActionOpensTheNamedActivity() {
        tap("{\"action_type\":\"user_activity\",\"activity\":\"" + MainActivity.class.getName() + "\"}");
        Intent intent = started();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("m1", intent.getStringExtra("brimevio_notif_message_id"));
    }

    @Test
    public void webViewActionShowsThePage() {
        tap("{\"action_type\":\"webview\",\"url\":\"https://club.test/terms\"}");
        assertEquals("https://club.test/terms", shownPage(started()));
    }

    @Test
    public void malformedActionEndsInActionException() {
        // One action has an unknown type and the other a number where the URL string should be.
        // Each must log an ActionException and start no activity.
        for (String action : new String[]{"{\"action_type\":\"teleport\"}", "{\"action_type\":\"url\",\"url\":5}"}) {
            // The log is cleared for each case, so the check sees only what this action logged.
            ShadowLog.clear();
            tap(action);
            assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.throwable instanceof ActionException));
            assertNull(started());
        }
    }
}
