/*
 * Exercises the club app's wallet screens through Robolectric against the server inherited from
 * ClubTest. Each test logs in, opens a bottom tab or a home tile, drives its views and dialogs,
 * and waits on the UI because the screens fill in from asynchronous server answers. In these tests
 * the member starts with a 500,000 rial wallet and one club card, and the tests follow that
 * balance through charging and paying. Pay tests first grant the camera permission and register a
 * camera so the scanner gets embedded, and scan() then feeds it one QR frame by hand. The helpers
 * at the end pair taps with waits and with field-error checks.
 */
package norrovan.pki.ParhamKish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import me.dm7.barcodescanner.core.CameraWrapper;
import me.dm7.barcodescanner.zxing.ZXingScannerView;
import norrovan.pki.ParhamKish.activity.DetailActivity;
import norrovan.pki.ParhamKish.activity.MainActivity;
import norrovan.pki.ParhamKish.others.PersianDatePicker.date.PersianDate;

/** Wallet charge, card balances, paying a merchant, card statements and saved bank cards. */
public class WalletTest extends ClubTest {

    @Test
    public void chargingThroughTheGatewayRaisesTheWallet() throws Exception {
        MainActivity main = login();
        // btnCharging shows only once the charge tab has loaded, so tab() waits on it.
        tab(main, R.id.nav_charging_wallet, R.id.btnCharging);
        main.findViewById(R.id.btnRules).performClick();
        assertTrue(text(ShadowDialog.getLatestDialog(), R.id.tvContent).startsWith("پس از پرداخت در درگاه بانک"));
        // Position 1 of the preset grid is the 100,000 rial package, as the confirm dialog asserts
        // next.
        cell(main, 1).performClick();
        main.findViewById(R.id.btnCharging).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("100,000 ریال", text(confirm, R.id.tvAmount));
        assertEquals("درگاه بانک ملت", text(confirm, R.id.tvBank));
        confirm.findViewById(R.id.btnYes).performClick();
        // Confirming opens the bank gateway; what browse reports holds the amount as bare digits,
        // 100000, with no separators.
        assertTrue(browse(main).contains("100000"));
        // back on the home tab, which asked for the balance itself before the bank was paid: once that
        // answer shows, the member taps the balance again (an earlier answer could land after the tap's)
        waitUntil(() -> main.findViewById(R.id.tvWalletBalance) != null && main.findViewById(R.id.tvWalletBalance).isShown());
        // 500,000 before plus the 100,000 charge gives the 600,000 awaited below.
        main.findViewById(R.id.btnWalletBalance).performClick();
        waitUntil(() -> "600,000 ریال".equals(text(main, R.id.tvWalletBalance)));
    }

    @Test
    public void chargeChecksStopABadAmount() {
        MainActivity main = login();
        tab(main, R.id.nav_charging_wallet, R.id.btnCharging);
        EditText amount = main.findViewById(R.id.etCustomAmount);
        View charge = main.findViewById(R.id.btnCharging);
        // A null typed value leaves the empty field as it is, so this checks the required-field
        // error.
        refused(amount, null, charge, main.getString(R.string.error_field_required));
        // A 16-digit amount is refused as invalid before any range check.
        refused(amount, "1234567890123456", charge, main.getString(R.string.error_invalid_amount));
        ((Spinner) main.findViewById(R.id.spnBank)).setSelection(1);
        // The bank just chosen in the spinner brings a 10,000 to 20,000,000 range; waiting for its
        // description makes sure that limit applies before 30,000,000 is tried.
        String range = "مبلغ باید بین 10,000 تا 20,000,000 ریال باشد.";
        waitUntil(() -> range.equals(text(main, R.id.tvDescriptionAmount)));
        refused(amount, "30000000", charge, range);
        // None of the refused attempts may have queued a gateway address on the server.
        assertTrue(server.pendingGatewayUrls().isEmpty());
    }

    @Test
    public void balancesListTheMembersCard() {
        MainActivity main = login();
        tab(main, R.id.nav_accounts, R.id.lvAccounts);
        ListView cards = main.findViewById(R.id.lvAccounts);
        // Waits for the adapter to bind exactly one row, the member's only card.
        waitUntil(() -> cards.getChildCount() == 1);
        View card = cards.getChildAt(0);
        assertEquals("6362000000100001", text(card, R.id.tvCardNumber));
        assertEquals("500,000 ریال", text(card, R.id.tvRealRemain));
    }

    @Test
    public void scannedMerchantIsPaidFromTheWallet() throws Exception {
        MainActivity main = login();
        ZXingScannerView scanner = payTab(main);
        assertEquals("500,000 ریال", text(main, R.id.tvWalletBalance));
        // 1101101 is the merchant id that the payment screen then shows in tvBrandID.
        scan(scanner, "1101101");
        DetailActivity pay = next(main, DetailActivity.class);
        assertEquals("کافه نارنج", text(pay, R.id.tvBrandName));
        assertEquals("نام پذیرنده : علی رضایی", text(pay, R.id.tvBrandAgent));
        assertEquals("شناسه پذیرنده : 1101101", text(pay, R.id.tvBrandID));
        assertEquals("500,000 ریال", text(pay, R.id.tvWalletBalance));
        // The brand logo arrives after the texts, so the test waits for its drawable before
        // paying.
        waitUntil(() -> ((ImageView) pay.findViewById(R.id.imgBrand)).getDrawable() != null);
        pay.findViewById(R.id.rbWallet).performClick();
        // On this screen preset 1 is 20,000 rial, as the confirm dialog asserts.
        cell(pay, 1).performClick();
        pay.findViewById(R.id.btnPay).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("20,000 ریال", text(confirm, R.id.tvAmount));
        assertEquals("500,000 ریال", text(confirm, R.id.tvWalletBalance));
        confirm.findViewById(R.id.btnYes).performClick();
        assertTrue(closeMessage().startsWith("پرداخت به کافه نارنج انجام شد"));
        assertTrue(pay.isFinishing());
        // The finished pay screen's result is handed to MainActivity through its shadow. The
        // balance then drops from 500,000 to 482,000, which is 18,000 and not the 20,000
        // confirmed.
        shadowOf(main).receiveResult(pay.getIntent(), shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
        waitUntil(() -> "482,000 ریال".equals(text(main, R.id.tvWalletBalance)));
    }

    @Test
    public void codeReadBeforeThePayTabHasLoadedIsLetGo() throws Exception {
        MainActivity main = login();
        // The home tab finishes loading first, so only the pay tab's request meets the stopped
        // server.
        waitUntil(() -> main.findViewById(R.id.tvWalletBalance) != null && main.findViewById(R.id.tvWalletBalance).isShown());
        // The port is kept so the server can come back where the app already points.
        int port = server.port();
        server.stop(); // the pay tab's load fails, and a code read before it has loaded is let go
        // Same camera set-up as payTab, so frScanner gets its scanner even though the tab's load
        // fails.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        main.findViewById(R.id.nav_payment).performClick();
        // The dialog from the failed load is kept; its refresh button is tapped once the server is
        // back.
        Dialog failed = message();
        server.start(port);
        // The code is read while the failure dialog is still up and the tab has not loaded.
        scan((ZXingScannerView) ((ViewGroup) main.findViewById(R.id.frScanner)).getChildAt(0), "1101101");
        waitUntil(() -> !loadingShown());
        // Refreshing reloads the tab against the restarted server; btnAccept showing means the
        // load went through.
        failed.findViewById(R.id.btnRefresh).performClick();
        waitUntil(() -> main.findViewById(R.id.btnAccept).isShown());
        // No payment screen was started, so the code read before loading was dropped and was not
        // replayed after the refresh.
        assertNull(shadowOf(main).peekNextStartedActivity());
    }

    @Test
    public void merchantPaidByBankShowsInTheLastTenOfTheStatement() throws Exception {
        MainActivity main = login();
        payTab(main);
        // Typing the merchant id stands in for a scan for this merchant.
        type(main, R.id.etQRCode, "1101102");
        main.findViewById(R.id.btnAccept).performClick();
        DetailActivity pay = next(main, DetailActivity.class);
        type(pay, R.id.etCustomAmount, "100000");
        pay.findViewById(R.id.btnPay).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        ((Spinner) confirm.findViewById(R.id.spnBank)).setSelection(1);
        // The bank picked in the confirm dialog's spinner sends the payment to a gateway, not the
        // wallet, so the statement below still shows 500,000 remaining.
        confirm.findViewById(R.id.btnYes).performClick();
        // The gateway address carries the merchant's name.
        assertTrue(browse(pay).contains("رستوران سنتی توس"));
        assertTrue(pay.isFinishing());

        tab(main, R.id.nav_invoices, R.id.btnSearch);
        // Being shown is not enough here; the test also waits for btnSearch to be enabled before
        // tapping it.
        waitUntil(() -> main.findViewById(R.id.btnSearch).isEnabled());
        main.findViewById(R.id.btnSearch).performClick();
        DetailActivity statement = next(main, DetailActivity.class);
        waitUntil(() -> statement.findViewById(R.id.rlMain).isShown());
        // 585,000 less 85,000 leaves the 500,000 below; 85,000 is the 100,000 purchase less the
        // 15,000 discount shown in its row.
        assertEquals("585,000", text(statement, R.id.tvSumCredit));
        assertEquals("85,000", text(statement, R.id.tvSumDebit));
        assertEquals("500,000", text(statement, R.id.tvRemain));
        assertEquals("ریال", text(statement, R.id.tvUnitType1));
        ExpandableListView rows = statement.findViewById(R.id.elvInvoices);
        // Five groups are expected, and group 1 is this purchase.
        assertEquals(5, rows.getExpandableListAdapter().getGroupCount());
        assertEquals("خرید از رستوران سنتی توس", text(rows.getChildAt(1), R.id.tvType));
        rows.expandGroup(1);
        // Expanding group 1 inserts its child row at position 2; the wait covers the list laying
        // that row out.
        waitUntil(() -> rows.getChildCount() > 2 && rows.getChildAt(2).findViewById(R.id.tvShopName) != null);
        assertEquals("رستوران سنتی توس", text(rows.getChildAt(2), R.id.tvShopName));
        assertEquals("100,000 ریال", text(rows.getChildAt(2), R.id.tvAmount));
        assertEquals("15,000 ریال", text(rows.getChildAt(2), R.id.tvDiscountAmount));
    }

    @Test
    public void payChecksStopABadCodeOrAmount() {
        MainActivity main = login();
        payTab(main);
        EditText code = main.findViewById(R.id.etQRCode);
        View accept = main.findViewById(R.id.btnAccept);
        refused(code, null, accept, main.getString(R.string.error_field_required));
        // A one-character code still gets the required-field error, not a different one.
        refused(code, "1", accept, main.getString(R.string.error_field_required));
        // Neither refused code may open the payment screen.
        assertNull(shadowOf(main).peekNextStartedActivity());
        code.setText("1101103");
        accept.performClick();
        DetailActivity pay = next(main, DetailActivity.class);
        EditText amount = pay.findViewById(R.id.etCustomAmount);
        View payButton = pay.findViewById(R.id.btnPay);
        refused(amount, null, payButton, pay.getString(R.string.error_field_required));
        refused(amount, "1234567890123456", payButton, pay.getString(R.string.error_invalid_amount));
        // With the wallet chosen, 600,000 is more than the 500,000 balance and is refused as not
        // enough cash.
        pay.findViewById(R.id.rbWallet).performClick();
        refused(amount, "600000", payButton, pay.getString(R.string.error_cash_is_not_enough));
        assertNull(shadowOf(pay).peekNextStartedActivity());
    }

    @Test
    public void statementForPickedDatesOrNothingFound() {
        MainActivity main = login();
        tab(main, R.id.nav_invoices, R.id.btnSearch);
        waitUntil(() -> main.findViewById(R.id.btnSearch).isEnabled());
        main.findViewById(R.id.rbDate).performClick();
        // Dates are Persian calendar dates, and the range runs from 1/1 of last year to 12/29 of
        // this year.
        int year = PersianDate.today().getYear();
        View from = main.findViewById(R.id.etFromDate), to = main.findViewById(R.id.etToDate);
        pickDate(from, year - 1, 1, 1);
        pickDate(to, year, 12, 29);
        main.findViewById(R.id.btnSearch).performClick();
        DetailActivity statement = next(main, DetailActivity.class);
        waitUntil(() -> statement.findViewById(R.id.rlMain).isShown());
        // For a current year of 1403 this reads from 1402/01/01 to 1403/12/29, with month and day
        // padded to two digits.
        assertEquals("شماره کارت : 6362000000100001\nاز " + (year - 1) + "/01/01 تا " + year + "/12/29", text(statement, R.id.tvCardNumber));
        assertEquals("500,000", text(statement, R.id.tvSumCredit));
        assertEquals("0", text(statement, R.id.tvSumDebit));
        // This range is expected to hold two groups and no debit.
        assertEquals(2, ((ExpandableListView) statement.findViewById(R.id.elvInvoices)).getExpandableListAdapter().getGroupCount());

        // Year 1300 has no entries, so the statement screen opens with the nothing-found message
        // and note.
        pickDate(from, 1300, 1, 1);
        pickDate(to, 1300, 12, 29);
        main.findViewById(R.id.btnSearch).performClick();
        DetailActivity empty = next(main, DetailActivity.class);
        assertEquals("تراکنشی یافت نشد.", text(message(), R.id.tvContent));
        assertTrue(empty.findViewById(R.id.tvItemNotFound).isShown());
    }

    @Test
    public void statementDatesAreRequired() {
        MainActivity main = login();
        tab(main, R.id.nav_invoices, R.id.btnSearch);
        waitUntil(() -> main.findViewById(R.id.btnSearch).isEnabled());
        main.findViewById(R.id.rbDate).performClick();
        View from = main.findViewById(R.id.etFromDate);
        pickDate(from, 1400, 1, 1);
        // Touching the filled field reopens its picker, and the picker's clear button empties it.
        touch(from);
        button(ShadowDialog.getLatestDialog(), "پاک کردن").performClick();
        waitUntil(() -> text(from).isEmpty());
        // With both dates empty, the search puts a required error on each field and starts no
        // activity.
        main.findViewById(R.id.btnSearch).performClick();
        assertError(main, R.id.etFromDate, R.string.error_field_required);
        assertError(main, R.id.etToDate, R.string.error_field_required);
        assertNull(shadowOf(main).peekNextStartedActivity());
    }

    @Test
    public void bankCardIsAddedListedAndRemoved() {
        DetailActivity cards = cardManagement();
        waitUntil(() -> cards.findViewById(R.id.tvNoItemFound).isShown());
        EditText number = addCardDialog(cards);
        Dialog add = ShadowDialog.getLatestDialog();
        number.setText("610433");
        assertEquals("بانک ملت", text(add, R.id.tvBankName));
        number.setText("6104337812345678");
        add.findViewById(R.id.btnApply).performClick();
        closeMessage();
        ListView list = cards.findViewById(R.id.lvCards);
        waitUntil(() -> list.isShown() && list.getChildCount() == 1);
        assertEquals("بانک ملت", text(list.getChildAt(0), R.id.tvBankName));
        assertEquals("6104 - 3378 - 1234 - 5678", text(list.getChildAt(0), R.id.tvCardNumber));

        list.getChildAt(0).findViewById(R.id.btnDelete).performClick();
        Dialog delete = ShadowDialog.getLatestDialog();
        assertEquals("6104-3378-1234-5678", text(delete, R.id.tvCardNumber));
        delete.findViewById(R.id.btnYes).performClick();
        assertEquals("کارت حذف شد.", closeMessage());
        waitUntil(() -> cards.findViewById(R.id.tvNoItemFound).isShown());
    }

    @Test
    public void cardChecksStopABadNumber() {
        DetailActivity cards = cardManagement();
        EditText number = addCardDialog(cards);
        View apply = ShadowDialog.getLatestDialog().findViewById(R.id.btnApply);
        refused(number, null, apply, cards.getString(R.string.error_field_required));
        refused(number, "610433781234", apply, cards.getString(R.string.error_invalid_card_number));
        number.setText("1234567812345678");
        apply.performClick();
        assertEquals("بانک صادرکننده این کارت شناخته نشد.", text(message(), R.id.tvContent));
    }

    // ------------------------------------------------------------------ helpers

    /** Taps a bottom navigation tab and waits for a view its fragment shows once loaded. */
    private static void tab(MainActivity main, int tab, int view) {
        main.findViewById(tab).performClick();
        // findViewById gives null until the tab's fragment has inflated its layout, hence the null
        // check before isShown.
        waitUntil(() -> main.findViewById(view) != null && main.findViewById(view).isShown());
    }

    /** Opens "pay without card" with the camera allowed and present; returns the embedded scanner. */
    private static ZXingScannerView payTab(MainActivity main) {
        // Both must be in place before the tab is tapped, because the scanner is read from
        // frScanner's first child as soon as the tab shows.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        tab(main, R.id.nav_payment, R.id.btnAccept);
        return (ZXingScannerView) ((ViewGroup) main.findViewById(R.id.frScanner)).getChildAt(0);
    }

    /**
     * The merchant's QR held inside the scanner's viewfinder: the preview surface appears (as on a device
     * once the view is shown) and the camera delivers one NV21 preview frame to the scanner.
     */
    private static void scan(ZXingScannerView scanner, String code) throws Exception {
        // The scanner adds its SurfaceView child later, so the test waits for it before calling
        // into it.
        waitUntil(() -> find(scanner, SurfaceView.class) != null);
        SurfaceView preview = (SurfaceView) find(scanner, SurfaceView.class);
        // The override hands the preview a real Surface built on a SurfaceTexture; it is released
        // once the frame has been delivered.
        Surface shown = new Surface(new SurfaceTexture(0));
        ShadowSurfaceView.FakeSurfaceHolder surface = new ShadowSurfaceView.FakeSurfaceHolder() {
            @Override
            public Surface getSurface() {
                return shown;
            }
        };
        ((SurfaceHolder.Callback) preview).surfaceCreated(surface);
        ((SurfaceHolder.Callback) preview).surfaceChanged(surface, PixelFormat.RGBX_8888, preview.getWidth(), preview.getHeight());
        // Reflection reaches the camera the scanner opened, so the frame goes to the preview
        // callback the scanner registered on it.
        Camera camera = ((CameraWrapper) ReflectionHelpers.getField(scanner, "mCameraWrapper")).mCamera;
        shadowOf(camera).invokePreviewCallback(qrFrame(code, scanner, camera));
        shown.release();
    }

    /** Opens card management (home tile 7) once its list or its empty note shows. */
    private static DetailActivity cardManagement() {
        DetailActivity cards = tile(login(), 7, DetailActivity.class);
        // Either view may come up, depending on whether the member has saved cards yet.
        waitUntil(() -> cards.findViewById(R.id.lvCards).isShown() || cards.findViewById(R.id.tvNoItemFound).isShown());
        return cards;
    }

    /** Taps "+" and returns the card number field of the add dialog. */
    private static EditText addCardDialog(DetailActivity cards) {
        cards.findViewById(R.id.fabNewCardNumber).performClick();
        // The add dialog is built after the tap, so the field is looked up only once it exists.
        waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.etCardNumber) != null);
        return ShadowDialog.getLatestDialog().findViewById(R.id.etCardNumber);
    }

    /** Types the text (null: leaves the field as it is), taps the button and expects the field's error. */
    private static void refused(EditText field, String typed, View button, String error) {
        if (typed != null)
            field.setText(typed);
        button.performClick();
        // String.valueOf turns a missing error into "null", so the comparison fails instead of
        // throwing.
        assertEquals(error, String.valueOf(field.getError()));
    }

    /** The amount cell at a position of a grid of preset amounts. */
    private static View cell(Activity activity, int position) {
        GridView grid = activity.findViewById(R.id.gvMain);
        // getChildAt counts only bound children, so the wait needs more than position of them.
        waitUntil(() -> grid.getChildCount() > position);
        return grid.getChildAt(position).findViewById(R.id.btnPackage);
    }

    private static View button(Dialog dialog, String label) {
        // Searches the dialog's touchable views for a TextView with that text; contentEquals
        // compares any CharSequence, so styled text matches too.
        for (View v : dialog.getWindow().getDecorView().getTouchables())
            if (v instanceof TextView && label.contentEquals(((TextView) v).getText()))
                return v;
        throw new AssertionError("no button " + label);
    }
}
