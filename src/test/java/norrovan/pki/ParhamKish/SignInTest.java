/*
 * Walks a member through signing in against the club server: password login, a registration whose
 * password arrives by SMS, SMS code recovery, completing the profile, and the form checks on each
 * screen. NATIONAL_CODE and MOBILE belong to the member that newMember registers. The password for
 * later logins is read back from the server's SMS outbox with smsTo and cut after PREFIX.
 * newMember chains the register screen, its message, the login and the profile screen, so several
 * tests start from the CompleteProfileActivity it returns.
 */
package norrovan.pki.ParhamKish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;

import androidx.test.core.app.ApplicationProvider;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import clubserver.ClubServer;
import norrovan.pki.ParhamKish.activity.CompleteProfileActivity;
import norrovan.pki.ParhamKish.activity.LoginActivity;
import norrovan.pki.ParhamKish.activity.LoginSMSActivity;
import norrovan.pki.ParhamKish.activity.MainActivity;
import norrovan.pki.ParhamKish.activity.PassRecoveryActivity;
import norrovan.pki.ParhamKish.activity.RegisterActivity;

public class SignInTest extends ClubTest {
    /**
     * PREFIX has no regex metacharacters, so split treats it literally. For the SMS "رمز عبور شما:
     * X", split gives an empty first part and "X" as the second.
     */
    private static final String NATIONAL_CODE = "0098765432", MOBILE = "09351234567", PREFIX = "رمز عبور شما: ";

    /** As in a new app process: the club's id and name and the rules are not fetched yet. */
    @Test
    public void loginScreenShowsTheClubAndOpensTheForm() {
        LoginActivity login = startToLogin();
        assertEquals("باشگاه مشتریان پرهام کیش", text(login, R.id.tvCompanyName));
        assertTrue(login.findViewById(R.id.tvPassRecovery).isEnabled());
    }

    @Test
    public void passwordLoginOpensMainWithAWorkingSessionOrShowsTheServersMessage() {
        LoginActivity login = startToLogin();
        logIn(login, "0012345678", "wrong123");
        // A wrong password leaves the login screen open and shows the server's own message.
        assertEquals("نام کاربری یا رمز عبور اشتباه است.", closeMessage());
        logIn(login, "0012345678", "demo1234");
        assertMember(next(login, MainActivity.class), "سارا احمدی");
    }

    @Test
    public void registeringSendsAPasswordWithWhichTheNewMemberLogsIn() {
        // The whole check lives in newMember's assertions.
        newMember();
    }

    @Test
    public void rulesLinkShowsTheClubsRules() {
        RegisterActivity register = openRegister();
        waitUntil(() -> register.findViewById(R.id.tvViewRules).isEnabled());
        register.findViewById(R.id.tvViewRules).performClick();
        // The rules text is checked only by its first clause.
        assertTrue(text(message(), R.id.tvContent).startsWith("۱. عضویت در باشگاه رایگان است"));
    }

    @Test
    public void smsCodeRecoveryFillsInTheCodeAndLogsIn() {
        LoginActivity login = startToLogin();
        login.findViewById(R.id.tvPassRecovery).performClick();
        PassRecoveryActivity recovery = next(login, PassRecoveryActivity.class);
        type(recovery, R.id.etUserName, "0012345678");
        recovery.findViewById(R.id.btnPassRecovery).performClick();
        LoginSMSActivity sms = next(recovery, LoginSMSActivity.class);
        // The mobile is masked, keeping its first four and last four digits: 09121234567 shows as
        // 0912***4567.
        assertEquals("0912***4567", text(sms, R.id.tvMobile));

        // A typed code goes to the server; a wrong one gets its message
        type(sms, R.id.etPassword, "abcde");
        sms.findViewById(R.id.btnLogin).performClick();
        assertEquals("نام کاربری یا رمز عبور اشتباه است.", closeMessage());

        // The club's SMS arrives as the SMS retriever's broadcast
        smsArrives(smsTo("09121234567"));
        assertMember(next(sms, MainActivity.class), "سارا احمدی");

        // a later SMS no longer reaches the closed screen
        smsArrives(PREFIX + "qwert");
        // Idling the main looper delivers any queued broadcast before the field is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotEquals("qwert", text(sms, R.id.etPassword));
    }

    @Test
    public void completingTheProfileOpensMainAndLaterLoginsSkipIt() {
        CompleteProfileActivity profile = newMember();
        type(profile, R.id.etFirstName, "علی");
        type(profile, R.id.etLastName, "رضایی");
        pickDate(profile.findViewById(R.id.etBirthDate), 1370, 5, 12);
        // The picked month 5 shows zero-padded as 05.
        assertEquals("1370/05/12", text(profile, R.id.etBirthDate));
        profile.findViewById(R.id.rbMale).performClick();
        profile.findViewById(R.id.btnSave).performClick();
        // The dialog after saving is answered No, and Main still opens.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnNo).performClick();
        next(profile, MainActivity.class);

        LoginActivity login = startToLogin();
        // This login goes straight to Main with the new name, so the saved profile is not asked
        // for again.
        logIn(login, NATIONAL_CODE, smsTo(MOBILE).split(PREFIX)[1].trim());
        assertMember(next(login, MainActivity.class), "علی رضایی");
    }

    @Test
    public void formChecksStopHarmlessMistakes() {
        LoginActivity login = startToLogin();
        logIn(login, "", "");
        assertError(login, R.id.etUserName, R.string.error_field_required);
        assertError(login, R.id.etPassword, R.string.error_field_required);
        // A 31-digit user name and a three-letter password are both refused.
        logIn(login, "0012345678001234567800123456780", "abc");
        assertError(login, R.id.etUserName, R.string.error_invalid_user_name);
        assertError(login, R.id.etPassword, R.string.error_invalid_password);
        // A space inside the password makes it invalid, even at a valid length.
        logIn(login, "0012345678", "demo 1234");
        assertError(login, R.id.etPassword, R.string.error_invalid_password);

        login.findViewById(R.id.tvRegister).performClick();
        RegisterActivity register = next(login, RegisterActivity.class);
        fillRegister(register, "", "", false);
        assertError(register, R.id.etNationalCode, R.string.error_field_required);
        assertError(register, R.id.etMobile, R.string.error_field_required);
        // A nine-digit national code and a mobile without its leading zero are both refused.
        fillRegister(register, "009876543", "9351234567", false);
        assertError(register, R.id.etNationalCode, R.string.error_invalid_national_code);
        assertError(register, R.id.etMobile, R.string.error_invalid_mobile);
        fillRegister(register, NATIONAL_CODE, MOBILE, false);
        // With valid fields but the rules unchecked, a message asks for them instead of a field
        // error.
        assertEquals(register.getString(R.string.error_accept_rule_required), closeMessage());

        CompleteProfileActivity profile = newMember();
        profile.findViewById(R.id.btnSave).performClick();
        assertError(profile, R.id.etFirstName, R.string.error_field_required);
        assertError(profile, R.id.etLastName, R.string.error_field_required);
        assertError(profile, R.id.etBirthDate, R.string.error_field_required);
        type(profile, R.id.etFirstName, "Ali");
        // Latin letters in the first name and a digit in the last name are refused.
        type(profile, R.id.etLastName, "رضایی2");
        pickDate(profile.findViewById(R.id.etBirthDate), 1370, 5, 12);
        profile.findViewById(R.id.btnSave).performClick();
        assertError(profile, R.id.etFirstName, R.string.error_invalid_first_name);
        assertError(profile, R.id.etLastName, R.string.error_invalid_last_name);
        type(profile, R.id.etFirstName, "علی");
        type(profile, R.id.etLastName, "رضایی");
        profile.findViewById(R.id.btnSave).performClick();
        // Gender is checked only after the names and date pass, and it gets a message rather than
        // a field error.
        assertEquals(profile.getString(R.string.error_gender_required), closeMessage());
    }

    private static RegisterActivity openRegister() {
        LoginActivity login = startToLogin();
        login.findViewById(R.id.tvRegister).performClick();
        return next(login, RegisterActivity.class);
    }

    /** Fills the register form and sends it. */
    private static void fillRegister(RegisterActivity register, String nationalCode, String mobile, boolean acceptRules) {
        type(register, R.id.etNationalCode, nationalCode);
        type(register, R.id.etMobile, mobile);
        ((CheckBox) register.findViewById(R.id.chbAccept)).setChecked(acceptRules);
        register.findViewById(R.id.btnRegister).performClick();
    }

    /**
     * Registers a new member (the success message names the mobile the password went to; closing it
     * leads to the login screen) and logs in with the password from that SMS: the profile form opens.
     */
    private CompleteProfileActivity newMember() {
        RegisterActivity register = openRegister();
        fillRegister(register, NATIONAL_CODE, MOBILE, true);
        assertTrue(closeMessage().contains(MOBILE));
        LoginActivity login = next(register, LoginActivity.class);
        logIn(login, NATIONAL_CODE, smsTo(MOBILE).split(PREFIX)[1].trim());
        return next(login, CompleteProfileActivity.class);
    }

    private static void logIn(LoginActivity login, String userName, String password) {
        type(login, R.id.etUserName, userName);
        type(login, R.id.etPassword, password);
        login.findViewById(R.id.btnLogin).performClick();
    }

    /** The SMS arrives as the SMS retriever's broadcast. */
    private static void smsArrives(String text) {
        ApplicationProvider.getApplicationContext().sendBroadcast(new Intent(SmsRetriever.SMS_RETRIEVED_ACTION)
                .putExtra(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.SUCCESS))
                .putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, text));
    }

    /** The newest SMS the club sent to the mobile. */
    private String smsTo(String mobile) {
        List<ClubServer.Sms> outbox = server.smsOutbox();
        // Searching from the end returns the newest SMS to that number, since earlier ones stay in
        // the outbox.
        for (int i = outbox.size() - 1; i >= 0; i--)
            if (outbox.get(i).mobile.equals(mobile))
                return outbox.get(i).text;
        // No matching SMS fails the test instead of returning null.
        throw new AssertionError("no SMS to " + mobile);
    }

    /** Waits for the member's name in the drawer header, which the session's first call (GetDashboard) fills in. */
    private static void assertMember(MainActivity main, String name) {
        waitUntil(() -> text(header(main, R.id.tvFullName)).contains(name));
    }
}
