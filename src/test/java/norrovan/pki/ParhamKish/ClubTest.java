package norrovan.pki.ParhamKish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;

import androidx.test.core.app.ApplicationProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import clubserver.ClubServer;
import norrovan.pki.ParhamKish.activity.LoginActivity;
import norrovan.pki.ParhamKish.activity.MainActivity;
import norrovan.pki.ParhamKish.activity.SplashActivity;
import norrovan.pki.ParhamKish.others.AppUtils;

/** Runs the app from its start against the club server stand-in, started in-process for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class ClubTest {
    protected ClubServer server;

    @Before
    public void startServer() throws Exception {
        // a new process: the app's static state starts empty
        AppUtils.clearSession();
        AppUtils.loggedIn = false;
        AppUtils.userId = 0;
        AppUtils.username = null;
        AppUtils.phoneNumber = null;
        server = new ClubServer().start(0);
        System.setProperty("club.api.base", server.baseUrl());
    }

    @After
    public void stopServer() {
        System.clearProperty("club.api.base");
        server.stop();
    }

    /** Starts the app as an activated one and waits for the login form. */
    protected static LoginActivity startToLogin() {
        PreferenceManager.getDefaultSharedPreferences(ApplicationProvider.getApplicationContext())
                .edit().putBoolean("isActivated", true).commit();
        LoginActivity login = next(Robolectric.buildActivity(SplashActivity.class).setup().get(), LoginActivity.class);
        waitUntil(() -> login.findViewById(R.id.btnLogin).isEnabled());
        return login;
    }

    /** Starts the app and logs the seed's member in with user name and password. */
    protected static MainActivity login() {
        LoginActivity login = startToLogin();
        ((EditText) login.findViewById(R.id.etUserName)).setText("0012345678");
        ((EditText) login.findViewById(R.id.etPassword)).setText("demo1234");
        login.findViewById(R.id.btnLogin).performClick();
        return next(login, MainActivity.class);
    }

    /** Lets the main looper run until the condition holds (background calls and waits run meanwhile). */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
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
        fail("timed out");
    }

    /** Waits for the activity to start the next screen, checks it is the expected one and starts it. */
    protected static <T extends Activity> T next(Activity from, Class<T> expected) {
        waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent.getComponent());
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }
}
