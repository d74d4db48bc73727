package norrovan.pki.ParhamKish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.hardware.biometrics.BiometricManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowDialog;

import norrovan.pki.ParhamKish.activity.DetailActivity;
import norrovan.pki.ParhamKish.activity.LoginActivity;
import norrovan.pki.ParhamKish.activity.MainActivity;
import norrovan.pki.ParhamKish.others.AppUtils;

public class AccountTest extends ClubTest {

    @Test
    public void changedPasswordIsTheOnlyOneThatLogsIn() {
        DetailActivity detail = open(login(), R.id.nav_change_pass_app);
        type(detail, R.id.etCurrentPass, "demo1234");
        type(detail, R.id.etNewPass, "new#Pass9");
        type(detail, R.id.etRepeatNewPass, "new#Pass9");
        detail.findViewById(R.id.btnChangePassCard).performClick();
        message().findViewById(R.id.btnClose).performClick();
        assertTrue(detail.isFinishing());

        LoginActivity login = loginWith("demo1234");
        assertEquals("نام کاربری یا رمز عبور اشتباه است.", text(message(), R.id.tvContent));
        login = loginWith("new#Pass9");
        next(login, MainActivity.class);
    }

    @Test
    public void passwordFormStopsBadEntries() {
        DetailActivity detail = open(login(), R.id.nav_change_pass_app);
        EditText current = detail.findViewById(R.id.etCurrentPass), neu = detail.findViewById(R.id.etNewPass),
                repeat = detail.findViewById(R.id.etRepeatNewPass);
        String required = detail.getString(R.string.error_field_required);
        Dialog before = ShadowDialog.getLatestDialog();
        detail.findViewById(R.id.btnChangePassCard).performClick();
        assertEquals(required, String.valueOf(current.getError()));
        assertEquals(required, String.valueOf(neu.getError()));
        assertEquals(required, String.valueOf(repeat.getError()));

        type(detail, R.id.etCurrentPass, "abc");
        type(detail, R.id.etNewPass, "new pass");
        type(detail, R.id.etRepeatNewPass, "other#Pass9");
        detail.findViewById(R.id.btnChangePassCard).performClick();
        assertEquals(detail.getString(R.string.error_invalid_password), String.valueOf(current.getError()));
        assertEquals(detail.getString(R.string.error_invalid_new_password), String.valueOf(neu.getError()));

        type(detail, R.id.etCurrentPass, "demo1234");
        type(detail, R.id.etNewPass, "demo1234");
        detail.findViewById(R.id.btnChangePassCard).performClick();
        assertEquals(detail.getString(R.string.error_new_pass_and_current_pass_equals), String.valueOf(neu.getError()));
        assertEquals(detail.getString(R.string.error_invalid_password_is_not_new_pass_and_repeat_pass_equal), String.valueOf(repeat.getError()));
        assertSame(before, ShadowDialog.getLatestDialog());
    }

    @Test
    public void fingerprintLogsInOnceTurnedOnInSettings() {
        sensor(true);
        DetailActivity detail = open(login(), R.id.nav_setting);
        ((Switch) detail.findViewById(R.id.swLoginFingerPrint)).setChecked(true);
        waitUntil(() -> PreferenceManager.getDefaultSharedPreferences(detail).getBoolean("isLoginFingerPrint", false));

        LoginActivity login = startToLogin();
        login.findViewById(R.id.btnLoginWithFingerprint).performClick();
        ShadowBiometricPrompt.failCurrentSessionOnce();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(login).peekNextStartedActivity());
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        next(login, MainActivity.class);
    }

    @Test
    public void fingerprintNeedsTheSettingAndASensor() {
        sensor(true);
        LoginActivity login = startToLogin();
        login.findViewById(R.id.btnLoginWithFingerprint).performClick();
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        assertTrue(text(message(), R.id.tvContent).startsWith("ورود با اثر انگشت برای شما فعال نمی باشد."));

        sensor(false);
        login.findViewById(R.id.btnLoginWithFingerprint).performClick();
        assertEquals("دستگاه شما فاقد سنسور تشخیص اثر انگشت می باشد.", text(message(), R.id.tvContent));
    }

    /** The fingerprint sensor: present (accepting or refusing what the test says) or missing. */
    private static void sensor(boolean present) {
        ShadowBiometricManager biometric = Shadow.extract(ApplicationProvider.getApplicationContext().getSystemService(BiometricManager.class));
        biometric.setCanAuthenticate(present);
    }

    /** Opens a drawer item once the dashboard has loaded; gives the screen it starts. */
    private static DetailActivity open(MainActivity main, int item) {
        waitUntil(() -> AppUtils.lastTime != 0);
        ((NavigationView) main.findViewById(R.id.nv_app)).getMenu().performIdentifierAction(item, 0);
        return next(main, DetailActivity.class);
    }

    private static LoginActivity loginWith(String password) {
        LoginActivity login = startToLogin();
        type(login, R.id.etPassword, password);
        login.findViewById(R.id.btnLogin).performClick();
        return login;
    }

    /** Waits for the app's message dialog. */
    private static Dialog message() {
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tvContent) != null);
        return ShadowDialog.getLatestDialog();
    }

    private static void type(android.app.Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }
}
