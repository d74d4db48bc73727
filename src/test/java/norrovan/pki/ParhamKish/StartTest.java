/*
 * Follows what the splash screen opens next: the login screen for an activated app, the intro
 * slides on a first run, and an update offer when the server's version policy asks for a newer
 * version. It extends ClubTest, so the splash screen talks to that server.
 */
package norrovan.pki.ParhamKish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterViewFlipper;
import android.widget.Button;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.robolectric.Robolectric;

import norrovan.pki.ParhamKish.activity.IntroActivity;
import norrovan.pki.ParhamKish.activity.LoginActivity;
import norrovan.pki.ParhamKish.activity.SplashActivity;

public class StartTest extends ClubTest {

    @Test
    public void upToDateVersionOfActivatedAppLeadsToLogin() {
        PreferenceManager.getDefaultSharedPreferences(ApplicationProvider.getApplicationContext())
                .edit().putBoolean("isActivated", true).commit();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        next(splash, LoginActivity.class);
    }

    @Test
    public void introShowsTheServersSlidesThenLeadsToLogin() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        IntroActivity intro = next(splash, IntroActivity.class);
        AdapterViewFlipper slides = intro.findViewById(R.id.avfMain);
        waitUntil(() -> slides.getAdapter() != null);
        // The server supplies three slides.
        assertEquals(3, slides.getAdapter().getCount());
        Button start = intro.findViewById(R.id.btnStart);
        intro.findViewById(R.id.btnNext).performClick();
        // Two Next clicks reach the third slide, where Start is expected to appear.
        intro.findViewById(R.id.btnNext).performClick();
        waitUntil(() -> start.getVisibility() == View.VISIBLE);
        start.performClick();
        next(intro, LoginActivity.class);
    }

    @Test
    public void forcedUpdateOffersTheUpdatePage() {
        // Both version values are 2.0, above the 1.0 that SplashActivityTest finds in the app's
        // own version.
        server.setVersionPolicy("2.0", "2.0");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Button update = splash.findViewById(R.id.btnAction);
        waitUntil(() -> update.getVisibility() == View.VISIBLE);
        assertEquals("بروزرسانی", update.getText().toString());
        assertTrue(((TextView) splash.findViewById(R.id.tvContent)).getText().length() > 0);
        update.performClick();
        // The update button opens a browser at a page on the server.
        assertTrue(browserUrl(splash).startsWith(server.baseUrl()));
    }
}
