/*
 * Drives the member account screens end to end under Robolectric: changing the password,
 * fingerprint login, editing the profile, registering a referrer, the invite screen with its QR
 * code and share intent, and picking a cropped avatar. Each test logs in, opens a drawer item that
 * starts a DetailActivity, then types and clicks through its views and reads the dialogs and views
 * that result. The member data lives in the inherited server, so a change is checked by reopening
 * the screen or logging in again rather than by reading the views just edited. The helpers below
 * wait on the main looper and on the static AppUtils state, and a nested shadow lets the crop test
 * decode a real image file.
 */
package norrovan.pki.ParhamKish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.biometrics.BiometricManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.mikelau.croperino.CropActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;

import norrovan.pki.ParhamKish.activity.CropImageActivity;
import norrovan.pki.ParhamKish.activity.DetailActivity;
import norrovan.pki.ParhamKish.activity.LoginActivity;
import norrovan.pki.ParhamKish.activity.MainActivity;
import norrovan.pki.ParhamKish.activity.ScanActivity;
import norrovan.pki.ParhamKish.others.AppUtils;

/**
 * server, login(), startToLogin(), type(), text(), message(), next(), closeMessage() and
 * waitUntil() come from ClubTest; only the helpers declared at the bottom belong to this class.
 */
public class AccountTest extends ClubTest {

    @Test
    public void changedPasswordIsTheOnlyOneThatLogsIn() {
        // The drawer item for changing the password opens a DetailActivity that hosts the change
        // form.
        DetailActivity detail = open(login(), R.id.nav_change_pass_app);
        type(detail, R.id.etCurrentPass, "demo1234");
        type(detail, R.id.etNewPass, "new#Pass9");
        type(detail, R.id.etRepeatNewPass, "new#Pass9");
        detail.findViewById(R.id.btnChangePassCard).performClick();
        // The password screen finishes only after its confirmation dialog is closed, which the
        // next assertion checks.
        message().findViewById(R.id.btnClose).performClick();
        assertTrue(detail.isFinishing());

        // A fresh login with the old password must now be refused with the same text a wrong
        // password gets, and only the new password reaches the dashboard.
        LoginActivity login = loginWith("demo1234");
        assertEquals("نام کاربری یا رمز عبور اشتباه است.", text(message(), R.id.tvContent));
        login = loginWith("new#Pass9");
        next(login, MainActivity.class);
    }

    @Test
    public void passwordFormStopsBadEntries() {
        DetailActivity detail = open(login(), R.id.nav_change_pass_app);
        // The three fields are kept so their errors can be read after each submit, since the form
        // marks problems on the fields rather than in a dialog.
        EditText current = detail.findViewById(R.id.etCurrentPass), neu = detail.findViewById(R.id.etNewPass),
                repeat = detail.findViewById(R.id.etRepeatNewPass);
        String required = detail.getString(R.string.error_field_required);
        // Remembered so the assertSame further down proves that none of the rejected submits
        // opened a dialog.
        Dialog before = ShadowDialog.getLatestDialog();
        detail.findViewById(R.id.btnChangePassCard).performClick();
        // With every field empty, each one gets the required-field error.
        assertEquals(required, String.valueOf(current.getError()));
        assertEquals(required, String.valueOf(neu.getError()));
        assertEquals(required, String.valueOf(repeat.getError()));

        // A current password and a new password that the form refuses, plus a repeat that matches
        // neither; only the first two errors are checked here.
        type(detail, R.id.etCurrentPass, "abc");
        type(detail, R.id.etNewPass, "new pass");
        type(detail, R.id.etRepeatNewPass, "other#Pass9");
        detail.findViewById(R.id.btnChangePassCard).performClick();
        assertEquals(detail.getString(R.string.error_invalid_password), String.valueOf(current.getError()));
        assertEquals(detail.getString(R.string.error_invalid_new_password), String.valueOf(neu.getError()));

        // The repeat field still holds its earlier value, so this submit breaks two rules at once:
        // a new password equal to the current one, and a repeat that differs from the new one.
        type(detail, R.id.etCurrentPass, "demo1234");
        type(detail, R.id.etNewPass, "demo1234");
        detail.findViewById(R.id.btnChangePassCard).performClick();
        assertEquals(detail.getString(R.string.error_new_pass_and_current_pass_equals), String.valueOf(neu.getError()));
        assertEquals(detail.getString(R.string.error_invalid_password_is_not_new_pass_and_repeat_pass_equal), String.valueOf(repeat.getError()));
        assertSame(before, ShadowDialog.getLatestDialog());

        // turning the phone keeps the form as typed, its title and one back-stack entry
        detail.recreate();
        // recreate() only schedules the new instance; idling the main looper builds it and lets it
        // register as AppUtils.activeActivity, which is where the test picks it up.
        shadowOf(Looper.getMainLooper()).idle();
        DetailActivity turned = (DetailActivity) AppUtils.activeActivity;
        assertEquals("other#Pass9", text(turned, R.id.etRepeatNewPass));
        assertEquals("تغییر کلمه عبور", String.valueOf(turned.getSupportActionBar().getTitle()));
        // A single back-stack entry shows the recreated screen restored its form fragment instead
        // of adding a second one.
        assertEquals(1, turned.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void fingerprintLogsInOnceTurnedOnInSettings() throws Exception {
        // The sensor stays present for the whole test; only the setting and the server change.
        sensor(true);
        DetailActivity detail = open(login(), R.id.nav_setting);
        ((Switch) detail.findViewById(R.id.swLoginFingerPrint)).setChecked(true);
        // The switch stores the choice in the default shared preferences under isLoginFingerPrint,
        // and the test waits until that value is written before going back to login.
        waitUntil(() -> PreferenceManager.getDefaultSharedPreferences(detail).getBoolean("isLoginFingerPrint", false));

        LoginActivity login = startToLogin();
        login.findViewById(R.id.btnLoginWithFingerprint).performClick();
        // A failed scan must not move on to any activity.
        ShadowBiometricPrompt.failCurrentSessionOnce();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(login).peekNextStartedActivity());
        // after a fingerprint login that could not reach the server, the login button sends what is typed
        int port = server.port();
        server.stop();
        // A successful scan while the server is stopped ends in an error dialog, which
        // closeMessage dismisses.
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        closeMessage();
        server.start(port);
        // Checks that the failed fingerprint attempt left nothing behind: the plain login button
        // sends the typed wrong password and gets the server's refusal.
        type(login, R.id.etPassword, "wrong123");
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals("نام کاربری یا رمز عبور اشتباه است.", closeMessage());
        // With the server back, the same fingerprint path now reaches the dashboard.
        login.findViewById(R.id.btnLoginWithFingerprint).performClick();
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        next(login, MainActivity.class);
    }

    @Test
    public void fingerprintNeedsTheSettingAndASensor() {
        // A sensor is present but the setting was never switched on, so even a successful scan
        // ends in a dialog rather than a login.
        sensor(true);
        LoginActivity login = startToLogin();
        login.findViewById(R.id.btnLoginWithFingerprint).performClick();
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        assertTrue(text(message(), R.id.tvContent).startsWith("ورود با اثر انگشت برای شما فعال نمی باشد."));

        // Without a sensor the click answers with its own dialog straight away, before any prompt
        // is authenticated.
        sensor(false);
        login.findViewById(R.id.btnLoginWithFingerprint).performClick();
        assertEquals("دستگاه شما فاقد سنسور تشخیص اثر انگشت می باشد.", text(message(), R.id.tvContent));
    }

    @Test
    public void profileShowsTheStoredValuesAndKeepsAChange() {
        // main is kept so the profile can be reopened later from the same dashboard.
        MainActivity main = login();
        DetailActivity detail = profile(main);
        // These read-only fields show what the server holds for the logged-in member.
        assertEquals("0012345678", text(detail, R.id.tvNationalCode));
        assertEquals("سارا", text(detail, R.id.tvFirstName));
        assertEquals("زن", text(detail, R.id.tvGender));
        type(detail, R.id.etEmail, "sara@example.com");
        ((RadioButton) detail.findViewById(R.id.rbMarried)).setChecked(true);
        // Country, state and city are set in that order; select idles the looper after each one so
        // whatever the screen does on a choice has settled before the next spinner is set.
        select(detail, R.id.spnCountry, 1);
        select(detail, R.id.spnState, 1);
        select(detail, R.id.spnCity, 2);
        select(detail, R.id.spnEducation, 3);
        select(detail, R.id.spnSportList, 4);
        detail.findViewById(R.id.btnSave).performClick();
        // Closes the dialog shown after saving; the saved values are then checked on a fresh
        // instance of the screen.
        message().findViewById(R.id.btnClose).performClick();

        // A second profile screen loads the member again, so the values below must have been
        // stored by the save.
        detail = profile(main);
        assertEquals("sara@example.com", text(detail, R.id.etEmail));
        assertTrue(((RadioButton) detail.findViewById(R.id.rbMarried)).isChecked());
        assertEquals("طرقبه", text(detail, R.id.spnCity));
        assertEquals("کارشناسی", text(detail, R.id.spnEducation));
        assertEquals("شنا", text(detail, R.id.spnSportList));
        // The language spinner, never touched, stays on its first item.
        assertEquals("انتخاب کنید", text(detail, R.id.spnLanguageList));

        // the screen made again (as when the phone turns) shows the profile again and holds no earlier tabs beside it
        detail.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        DetailActivity turned = (DetailActivity) AppUtils.activeActivity;
        // The recreated screen loads its data again; the wait covers both the view being inflated
        // and the saved email arriving.
        waitUntil(() -> turned.findViewById(R.id.etEmail) != null && "sara@example.com".equals(text(turned, R.id.etEmail)));
        // One fragment in the manager means the tabs of the first instance were not kept beside
        // the new one.
        assertEquals(1, turned.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void profileFormChecksEmailAndPlace() {
        DetailActivity detail = profile(login());
        EditText email = detail.findViewById(R.id.etEmail);
        // An address cut off after the at sign fails the email rule on the field itself, and no
        // dialog appears.
        type(detail, R.id.etEmail, "sara@");
        Dialog before = ShadowDialog.getLatestDialog();
        detail.findViewById(R.id.btnSave).performClick();
        assertEquals(detail.getString(R.string.error_invalid_email), String.valueOf(email.getError()));
        assertSame(before, ShadowDialog.getLatestDialog());

        // An empty email raises no error; only the country is chosen, so the place check is the
        // one that fails, and it answers with a dialog.
        type(detail, R.id.etEmail, "");
        select(detail, R.id.spnCountry, 1);
        detail.findViewById(R.id.btnSave).performClick();
        assertEquals("لطفا استان و شهر محل سکونت خود را نیز انتخاب نمایید", text(message(), R.id.tvContent));
    }

    @Test
    public void scannedReferrerIsRegisteredAndShown() {
        // The new member's code is what the scanner will report, and the server knows that member
        // so the registration can succeed.
        long code = server.addMember("رضا", "کریمی", 0);
        // Camera permission is granted up front so the scan button can start ScanActivity.
        shadowOf((Application) ApplicationProvider.getApplicationContext()).grantPermissions(Manifest.permission.CAMERA);
        MainActivity main = login();
        DetailActivity detail = referrer(main);
        detail.findViewById(R.id.btnScan).performClick();
        ScanActivity scanner = next(detail, ScanActivity.class);
        // The scanner is handed a decoded QR result directly, and its result intent is relayed
        // back to the referrer screen as that screen's activity result.
        scanner.handleResult(new Result(String.valueOf(code), null, null, BarcodeFormat.QR_CODE));
        shadowOf(detail).receiveResult(scanner.getIntent(), Activity.RESULT_OK, shadowOf(scanner).getResultIntent());
        detail.findViewById(R.id.btnRegisterReferrer).performClick();
        // Registering first asks for confirmation in a dialog showing the code about to be sent.
        assertEquals(String.valueOf(code), text(message(R.id.tvID), R.id.tvID));
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
        // After confirming, a second dialog reports the outcome; closing it leaves the referrer's
        // full name on the screen.
        message(R.id.tvContent).findViewById(R.id.btnClose).performClick();
        assertEquals("رضا کریمی", text(detail, R.id.tvFullName));

        // A fresh referrer screen shows the registered block instead of the form, so the referrer
        // was stored on the server.
        DetailActivity again = open(main, R.id.nav_referrer);
        waitUntil(() -> again.findViewById(R.id.llRegistered).getVisibility() == View.VISIBLE);
        assertEquals("رضا کریمی", text(again, R.id.tvFullName));
        assertEquals(String.valueOf(code), text(again, R.id.tvID));
    }

    @Test
    public void referrerFormChecksTheCode() {
        DetailActivity detail = referrer(login());
        EditText code = detail.findViewById(R.id.etQRCode);
        String required = detail.getString(R.string.error_field_required);
        Dialog before = ShadowDialog.getLatestDialog();
        // An empty code, a one-digit code and a 26-digit code are all refused on the field with
        // the required-field error, and no dialog opens.
        for (String bad : new String[]{"", "7", "12345678901234567890123456"}) {
            code.setText(bad);
            detail.findViewById(R.id.btnRegisterReferrer).performClick();
            assertEquals(required, String.valueOf(code.getError()));
        }
        assertSame(before, ShadowDialog.getLatestDialog());

        // Two digits pass the form checks, so the confirmation dialog appears; after Yes the
        // server finds no member with that code and the screen shows its message.
        code.setText("99");
        detail.findViewById(R.id.btnRegisterReferrer).performClick();
        message(R.id.tvID).findViewById(R.id.btnYes).performClick();
        assertEquals("عضوی با این کد معرف یافت نشد.", text(message(R.id.tvContent), R.id.tvContent));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void inviteShowsMyCodeSharesItAndListsWhoGaveIt() throws Exception {
        MainActivity main = login();
        // customerId turns nonzero once the dashboard has the member, and the invite screen shows
        // that value as the member's code.
        waitUntil(() -> AppUtils.customerId != 0);
        String mine = String.valueOf(AppUtils.customerId);
        // A member is added with this member's id as its third argument; the invite list further
        // down then holds exactly that member.
        server.addMember("علی", "رضایی", AppUtils.customerId);
        DetailActivity detail = open(main, R.id.nav_introduce_to_friends);
        assertEquals(mine, text(detail, R.id.tvID));
        // The QR image is read back pixel by pixel and decoded with ZXing; NATIVE graphics mode
        // makes the bitmap hold real pixels, so the decoded text must equal the member's id.
        Bitmap qr = ((BitmapDrawable) ((ImageView) detail.findViewById(R.id.imgQRCode)).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        assertEquals(mine, new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText());

        // Share starts a chooser whose EXTRA_INTENT is the ACTION_SEND intent, and its text ends
        // with ref= followed by the member's id.
        detail.findViewById(R.id.btnShare).performClick();
        Intent send = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("ref=" + mine));

        // The invited count loads separately, so the test waits for it before reading the total
        // and the first row of the list.
        waitUntil(() -> text(detail, R.id.tvCount).equals("1"));
        assertEquals("مجموع امتیاز شما : 50", text(detail, R.id.tvTotal));
        ListView list = detail.findViewById(R.id.lvMain);
        // The row view is built straight from the adapter, which needs no layout pass on the
        // ListView.
        assertEquals("علی رضایی", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tvFullName)).getText().toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(shadows = FrameworkMediaImages.class)
    public void galleryPhotoIsCroppedSquareAndBecomesTheAvatar() throws Exception {
        // Storage permissions are granted first; the test runs with NATIVE graphics and the
        // FrameworkMediaImages shadow so the picked file is really decoded and its colour survives
        // the crop.
        shadowOf((Application) ApplicationProvider.getApplicationContext())
                .grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = login();
        waitUntil(() -> AppUtils.customerId != 0);
        // Tapping the avatar opens CropImageActivity, which at once asks for a gallery pick with
        // ACTION_GET_CONTENT.
        avatar(main).performClick();
        CropImageActivity crop = next(main, CropImageActivity.class);
        Intent gallery = shadowOf(crop).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        // The picked image is a 300 by 200 PNG of one colour written to the cache, so any square
        // cut of it keeps a green value of 150.
        File picked = new File(crop.getCacheDir(), "picked.png");
        Bitmap image = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.rgb(0, 150, 136));
        try (FileOutputStream out = new FileOutputStream(picked)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The gallery result points at that file; the crop screen then starts the cropper, whose
        // button is found by its label text.
        shadowOf(crop).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        CropActivity cropper = next(crop, CropActivity.class);
        ArrayList<View> cropButton = new ArrayList<>();
        cropper.getWindow().getDecorView().findViewsWithText(cropButton, "برش", View.FIND_VIEWS_WITH_TEXT);
        cropButton.get(0).performClick();
        // Results are relayed back by hand along the chain: cropper to crop screen, then crop
        // screen to the dashboard.
        shadowOf(crop).receiveResult(cropper.getIntent(), shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        shadowOf(main).receiveResult(crop.getIntent(), shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        Bitmap shown = shownAvatar(main);
        // The avatar is square and narrower than the image's 200 pixel height, and its pixel at
        // (80, 80) keeps green within 4 of 150 to allow for re-encoding.
        assertEquals(shown.getWidth(), shown.getHeight());
        assertTrue(shown.getWidth() < 200);
        assertEquals(150, Color.green(shown.getPixel(80, 80)), 4);

        // A new login loads the avatar from the server; the same width and colour show the cropped
        // photo was uploaded and kept.
        Bitmap served = shownAvatar(login());
        assertEquals(shown.getWidth(), served.getWidth());
        assertEquals(150, Color.green(served.getPixel(80, 80)), 4);
    }

    /** The fingerprint sensor: present (accepting or refusing what the test says) or missing. */
    private static void sensor(boolean present) {
        // The shadow's canAuthenticate value is what the app sees; with false the login screen
        // reports that there is no sensor, as the fingerprint test shows.
        ShadowBiometricManager biometric = Shadow.extract(ApplicationProvider.getApplicationContext().getSystemService(BiometricManager.class));
        biometric.setCanAuthenticate(present);
    }

    /** Opens a drawer item once the dashboard has loaded; gives the screen it starts. */
    private static DetailActivity open(MainActivity main, int item) {
        // Waiting here gives every caller a dashboard whose member is known before any drawer item
        // is used.
        waitUntil(() -> AppUtils.customerId != 0);
        ((NavigationView) main.findViewById(R.id.nv_app)).getMenu().performIdentifierAction(item, 0);
        return next(main, DetailActivity.class);
    }

    /** Opens the profile and goes to its second tab, once the member's profile has loaded. */
    private static DetailActivity profile(MainActivity main) {
        DetailActivity detail = open(main, R.id.nav_profile);
        // An enabled save button is taken as the sign that the profile has loaded; index 1 is the
        // second tab.
        waitUntil(() -> detail.findViewById(R.id.btnSave).isEnabled());
        ((TabLayout) detail.findViewById(R.id.tabLayout)).getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return detail;
    }

    /** Picks the spinner's item at a position, as a tap would, and lets the screen react. */
    private static void select(Activity a, int id, int position) {
        ((Spinner) a.findViewById(id)).setSelection(position);
        // idleFor moves the clock a second, so tasks posted with a delay also run, which idle()
        // alone would leave queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * The header's imgUserMenu is both the view tapped to change the avatar and the one read back
     * as the shown image.
     */
    private static ImageView avatar(MainActivity main) {
        return ((NavigationView) main.findViewById(R.id.nv_app)).getHeaderView(0).findViewById(R.id.imgUserMenu);
    }

    /** Waits for the drawer header to show the picked photo (its colour, square) as the avatar; gives it. */
    private static Bitmap shownAvatar(MainActivity main) {
        waitUntil(() -> {
            // Until the picture arrives the drawable may not be a BitmapDrawable, so the check
            // yields null instead of failing a cast.
            Bitmap shown = avatar(main).getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) avatar(main).getDrawable()).getBitmap() : null;
            // A width above 80 keeps getPixel(80, 80) inside the bitmap, and the colour test tells
            // the photo apart from any square placeholder.
            return shown != null && shown.getWidth() == shown.getHeight() && shown.getWidth() > 80
                    && Math.abs(Color.green(shown.getPixel(80, 80)) - 150) <= 4;
        });
        return ((BitmapDrawable) avatar(main).getDrawable()).getBitmap();
    }

    /** Opens the referrer screen, showing its form (no referrer yet). */
    private static DetailActivity referrer(MainActivity main) {
        DetailActivity detail = open(main, R.id.nav_referrer);
        // The form block llRegister is shown while the member has no referrer; after registering,
        // the screen shows llRegistered instead.
        waitUntil(() -> detail.findViewById(R.id.llRegister).getVisibility() == View.VISIBLE);
        return detail;
    }

    /**
     * Returns the login screen without waiting, so the caller reads either the error dialog or the
     * next activity.
     */
    private static LoginActivity loginWith(String password) {
        LoginActivity login = startToLogin();
        type(login, R.id.etPassword, password);
        login.findViewById(R.id.btnLogin).performClick();
        return login;
    }

    /** Waits for a dialog of the app that has the view. */
    private static Dialog message(int id) {
        // Requiring the view inside the dialog skips an older dialog still showing from an earlier
        // step, which lacks that view.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** The framework's own MediaStore.Images.Media.getBitmap (Robolectric's gives a blank 100x100 image for any file). */
    @Implements(MediaStore.Images.Media.class)
    public static class FrameworkMediaImages {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
            // The reflector's Direct call reaches the real framework method past this shadow, so
            // the uri's file is decoded as the platform would decode it.
            return reflector(Media.class).getBitmap(resolver, uri);
        }

        /**
         * Static and Direct together let the reflector call the static framework method itself
         * rather than the shadowed one.
         */
        @ForType(MediaStore.Images.Media.class)
        interface Media {
            @Static
            @Direct
            Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException;
        }
    }
}
