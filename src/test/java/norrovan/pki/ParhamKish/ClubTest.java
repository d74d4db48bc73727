/*
 * Drives the app end to end under Robolectric, from its splash screen through real screens,
 * against a club server that runs in the same JVM. Before each test it resets the app's static
 * session fields, sets the default time zone, starts the server on a free port and puts its base
 * URL in the "club.api.base" system property. After each test it clears that property and stops
 * the server. The helpers chain together: startToLogin and login move from screen to screen with
 * next, which polls through waitUntil while the main looper idles. The other helpers read views,
 * dialogs, pickers, lists, maps and scanner frames in the same looper-driven way.
 */
package norrovan.pki.ParhamKish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.google.android.material.navigation.NavigationView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import clubserver.ClubServer;
import me.dm7.barcodescanner.core.BarcodeScannerView;
import norrovan.pki.ParhamKish.activity.LoginActivity;
import norrovan.pki.ParhamKish.activity.MainActivity;
import norrovan.pki.ParhamKish.activity.SplashActivity;
import norrovan.pki.ParhamKish.others.AppUtils;

/** Runs the app from its start against the club server stand-in, started in-process for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class ClubTest {
    /**
     * Created anew for each test in startServer. Subclasses use it to change the server's
     * behaviour and to compare the app's URLs with its base URL.
     */
    protected ClubServer server;

    @Before
    public void startServer() throws Exception {
        // a new process: the app's static state starts empty
        AppUtils.clearSession();
        // Static fields outlive a test inside one JVM, so each is reset here. Otherwise one test's
        // update flag, shop or texts would carry into the next.
        AppUtils.updateAvailable = false;
        AppUtils.shopId = 0;
        AppUtils.companyName = null;
        AppUtils.rulesText = null;
        // the phone keeps Tehran time, as the club's server does (the machine may run on UTC)
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tehran"));
        // Port 0 lets the system pick a free port, and baseUrl then reports the port that was
        // chosen. Start returns the server, so the assignment holds the running instance.
        server = new ClubServer().start(0);
        // Set only after start, because the port is known only once the server is running.
        System.setProperty("club.api.base", server.baseUrl());
    }

    @After
    public void stopServer() {
        // Cleared before the server stops, so nothing later in this JVM reads the URL of a stopped
        // server.
        System.clearProperty("club.api.base");
        server.stop();
    }

    /** Starts the app as an activated one and waits for the login form. */
    protected static LoginActivity startToLogin() {
        // commit writes synchronously, so the flag is stored before SplashActivity is built on the
        // next line.
        PreferenceManager.getDefaultSharedPreferences(ApplicationProvider.getApplicationContext())
                .edit().putBoolean("isActivated", true).commit();
        // Builds the splash screen and lets next wait for it to start LoginActivity, which is then
        // built from that intent.
        LoginActivity login = next(Robolectric.buildActivity(SplashActivity.class).setup().get(), LoginActivity.class);
        // A click on the login button before it is enabled would do nothing, so the form is only
        // returned once it can be used.
        waitUntil(() -> login.findViewById(R.id.btnLogin).isEnabled());
        return login;
    }

    /** Starts the app and logs the seed's member in with user name and password. */
    protected static MainActivity login() {
        LoginActivity login = startToLogin();
        // These credentials must match the member seeded on the server, or the login never reaches
        // MainActivity.
        type(login, R.id.etUserName, "0012345678");
        type(login, R.id.etPassword, "demo1234");
        login.findViewById(R.id.btnLogin).performClick();
        // The click sends the login request in the background. next then waits, up to waitUntil's
        // limit, for MainActivity to be started.
        return next(login, MainActivity.class);
    }

    /** Lets the main looper run until the condition holds (background calls and waits run meanwhile). */
    protected static void waitUntil(BooleanSupplier condition) {
        // Gives a real-time budget of 30 seconds. Each round idles the main looper, tests the
        // condition, then sleeps 20 ms so that background threads and the server make progress,
        // which allows roughly 1500 rounds at most.
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // fail throws an AssertionError, so no caller ever continues past a condition that never
        // held.
        fail("timed out");
    }

    /** Waits for the activity to start the next screen, checks it is the expected one and starts it. */
    protected static <T extends Activity> T next(Activity from, Class<T> expected) {
        // peek leaves the intent in place while polling. The get on the next line consumes it, so
        // a later call on the same activity sees only starts made after this one.
        waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Only explicit intents have a component; a browser or other implicit intent fails here.
        assertNotNull(intent.getComponent());
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // setup takes the new activity through create, start and resume, so its views exist when
        // it is returned.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Taps the home tile (counted from 1) and starts the screen it opens. */
    protected static <T extends Activity> T tile(MainActivity main, int tile, Class<T> screen) {
        GridView grid = main.findViewById(R.id.gvMain);
        // Tiles count from 1, so tile 9 is adapter position 8. getView with no recycled view
        // builds a fresh item, and clicking its button runs the listener without the grid having
        // to be laid out.
        grid.getAdapter().getView(tile - 1, null, grid).findViewById(R.id.btnItem).performClick();
        return next(main, screen);
    }

    protected static <T extends View> T header(MainActivity main, int id) {
        // The drawer's first header view holds the member's name, code and avatar.
        return ((NavigationView) main.findViewById(R.id.nv_app)).getHeaderView(0).findViewById(id);
    }

    /** Runs the main looper's tasks due within the time, moving its clock on. */
    protected static void idle(long millis) {
        // idleFor moves the looper's clock forward, so posts delayed within the span run at once
        // without any real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    protected static void touch(View view) {
        // A down and an up at (1, 1) go through the touch pipeline, unlike performClick, which
        // calls the click listener directly.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    protected static String text(Activity screen, int id) {
        return text(screen.findViewById(id));
    }

    protected static String text(Dialog dialog, int id) {
        return text(dialog.findViewById(id));
    }

    protected static String text(View parent, int id) {
        return text(parent.findViewById(id));
    }

    /** The text a text view shows (for a spinner: its chosen item); null where there is no view. */
    protected static String text(View view) {
        // A spinner shows its choice through a child view, and that child is read instead. With
        // nothing selected, getSelectedView gives null and the result is null.
        if (view instanceof Spinner)
            view = ((Spinner) view).getSelectedView();
        // Any view that is not a TextView throws a ClassCastException here.
        return view == null ? null : ((TextView) view).getText().toString();
    }

    protected static void assertError(Activity screen, int id, int message) {
        // String.valueOf turns a missing error into "null", so the check fails as a readable
        // mismatch rather than a NullPointerException.
        assertEquals(screen.getString(message), String.valueOf(((EditText) screen.findViewById(id)).getError()));
    }

    /** The first view of the type in the tree, or null. */
    protected static View find(View view, Class<?> type) {
        // Depth-first, with the view itself checked before its children and the children in index
        // order, so the first match in that order wins.
        if (type.isInstance(view))
            return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null)
                    return found;
            }
        return null;
    }

    /** Waits for the app's message dialog (MessageDialog) to show and returns it. */
    protected static Dialog message() {
        // Requiring tvContent tells the message dialog apart from other dialogs, such as loading
        // or pickers, that may be the latest one.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tvContent) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** True while the app's loading dialog (AppUtils.showLoading) shows. */
    protected static boolean loadingShown() {
        // Any ProgressDialog that is showing counts; none is tied to a particular call.
        return ShadowDialog.getShownDialogs().stream().anyMatch(dialog -> dialog instanceof ProgressDialog && dialog.isShowing());
    }

    /** Returns the text of the message shown and closes it. */
    protected static String closeMessage() {
        Dialog message = message();
        String text = text(message, R.id.tvContent);
        // Closing through its own button runs the dialog's close handling rather than a bare
        // dismiss.
        message.findViewById(R.id.btnClose).performClick();
        return text;
    }

    /** Taps a date field, turns the picker's year, month and day wheels and confirms. */
    protected static void pickDate(View field, int year, int month, int day) {
        touch(field);
        // Assumes the touch opened an AlertDialog and that it is now the latest dialog; anything
        // else throws a ClassCastException.
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // The first NumberPicker found is the year wheel, and its parent holds the three wheels in
        // order: year, month, day.
        ViewGroup wheels = (ViewGroup) find(picker.getWindow().getDecorView(), NumberPicker.class).getParent();
        ((NumberPicker) wheels.getChildAt(0)).setValue(year);
        ((NumberPicker) wheels.getChildAt(1)).setValue(month);
        ((NumberPicker) wheels.getChildAt(2)).setValue(day);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The field must show the date as year/month/day with a zero-padded month and day. For
        // example, 2000, 3, 9 is awaited as "2000/03/09".
        waitUntil(() -> String.format("%d/%02d/%02d", year, month, day).equals(text(field)));
    }

    /** Scrolls the list to its end, as a member would, until it holds the total. */
    protected static void scrollUntil(RecyclerView list, int total) {
        waitUntil(() -> {
            // Each round scrolls to the current last row, then gives the looper 500 ms. A list
            // that loads more rows on reaching its end thus gets the chance to grow before the
            // count is checked.
            list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
            idle(500);
            return list.getAdapter().getItemCount() >= total;
        });
        // One more half second lets the last scroll and any pending binding settle after the count
        // is reached.
        idle(500);
    }

    /** The list's row at the position, scrolled into view. */
    protected static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        // Idling runs the layout that the scroll requested. Without it the holder may not exist
        // yet, and the itemView access would throw a NullPointerException.
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Pans the map to the marker (offline: no tiles) and taps its pin. */
    protected static void tapMarker(MapView map, int index) {
        // Assumes the overlay at this index is a Marker; any other overlay type throws a
        // ClassCastException.
        Marker marker = (Marker) map.getOverlays().get(index);
        // With the data connection off, the map tries no tile downloads and draws from what it
        // has.
        map.setUseDataConnection(false);
        map.getController().setCenter(marker.getPosition());
        // Drawing once onto an offscreen bitmap of the map's size applies the new centre, so that
        // toPixels below maps the marker to its on-screen point.
        map.draw(new Canvas(Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888)));
        Point p = map.getProjection().toPixels(marker.getPosition(), null);
        long t = SystemClock.uptimeMillis();
        // The touch lands 5 pixels above the marker's projected point. Both events share one
        // downTime, and the up comes 50 ms later, so together they form a short tap.
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y - 5, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p.x, p.y - 5, 0));
        // A full second of looper time lets the tap's handlers and anything they post run before
        // the caller checks the result.
        idle(1000);
    }

    /** A preview frame of the camera (NV21, camera orientation) with a QR code of the text inside the scanner's viewfinder. */
    protected static byte[] qrFrame(String text, BarcodeScannerView scanner, Camera camera) throws Exception {
        Camera.Size size = camera.getParameters().getPreviewSize();
        int width = size.width, height = size.height;
        // An odd rotation count means the view shows the frame turned a quarter. The framing
        // rectangle is then asked for with width and height swapped.
        boolean turned = scanner.getRotationCount() % 2 == 1;
        Rect r = scanner.getFramingRectInPreview(turned ? height : width, turned ? width : height);
        // The code is drawn square, sized to the shorter side of the viewfinder so that it fits
        // inside it.
        int side = Math.min(r.width(), r.height());
        BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        // NV21 holds a full-size luma plane followed by interleaved chroma at a quarter of the
        // size, which gives width*height*3/2 bytes. For example, 640x480 gives 460800 bytes.
        // Filling with 255 makes the frame white.
        byte[] data = new byte[width * height * 3 / 2];
        Arrays.fill(data, (byte) 255);
        // the view turns the frame a quarter clockwise: its (x, y) is the camera's (y, height - 1 - x)
        int cx = turned ? r.centerY() : r.centerX(), cy = turned ? height - 1 - r.centerX() : r.centerY();
        for (int y = 0; y < side; y++)
            for (int x = 0; x < side; x++)
                if (qr.get(x, y)) data[(cy - side / 2 + y) * width + cx - side / 2 + x] = 0;
        return data;
    }

    /** Waits for the activity to open a page in the browser and returns its address. */
    protected static String browserUrl(Activity from) {
        waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent browser = shadowOf(from).getNextStartedActivity();
        // A page opened in the browser is a VIEW intent whose data string is the address.
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        return browser.getDataString();
    }

    /** Waits for the app to open the bank gateway in the browser and fetches its page, as the browser would. */
    protected String browse(Activity from) throws Exception {
        String url = browserUrl(from);
        // Only gateway pages of this test's server are accepted. openStream fetches the page over
        // HTTP as a browser would, and the body is read as UTF-8.
        assertTrue(url.startsWith(server.baseUrl() + "/gateway/"));
        try (InputStream page = new URL(url).openStream()) {
            return new String(page.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
