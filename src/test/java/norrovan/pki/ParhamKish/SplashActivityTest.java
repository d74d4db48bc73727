/*
 * With no active network, the splash screen is expected to show the version, a message mentioning
 * the internet, and a retry button. It runs under RobolectricTestRunner directly rather than
 * through ClubTest, so no server field or login helpers are involved.
 */
package norrovan.pki.ParhamKish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import norrovan.pki.ParhamKish.activity.SplashActivity;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void startsWithoutNetworkAndOffersRetry() {
        Context app = ApplicationProvider.getApplicationContext();
        // Setting the active network to null makes the connectivity check see no connection before
        // the activity is created.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();

        assertTrue(((TextView) activity.findViewById(R.id.tvVersion)).getText().toString().contains("1.0"));
        assertTrue(((TextView) activity.findViewById(R.id.tvContent)).getText().toString().contains("اینترنت"));
        Button retry = activity.findViewById(R.id.btnAction);
        assertEquals(View.VISIBLE, retry.getVisibility());
        // The action button serves as retry here, while StartTest sees the same button labelled
        // for an update.
        assertEquals("تلاش مجدد", retry.getText().toString());
    }
}
