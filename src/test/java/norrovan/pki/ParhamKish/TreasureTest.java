/*
 * Drives the treasure hunt from start to finish: scanning codes at simulated GPS positions,
 * spending keys on locked treasures, the map of places, the winners list, the member's gifts, the
 * key shop with wallet and bank-gateway payment, and key transactions with a date filter. scan()
 * chains the whole flow: close any earlier outcome, set the location, tap scan, step through the
 * permission dialogs while grant() answers and records each request, feed a QR frame to the
 * scanner, hand its result to the finder, then wait out the ad. The finder's counters and key
 * balance change with each scan, so the assertions rely on the order of the steps within a test.
 */
package norrovan.pki.ParhamKish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.dm7.barcodescanner.zxing.ZXingScannerView;
import norrovan.pki.ParhamKish.activity.DetailActivity;
import norrovan.pki.ParhamKish.activity.MainActivity;
import norrovan.pki.ParhamKish.activity.ScanActivity;
import norrovan.pki.ParhamKish.others.AppUtils;
import norrovan.pki.ParhamKish.others.PersianDatePicker.date.PersianDate;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class TreasureTest extends ClubTest {
    /** Permissions the app asked the system for, in order. */
    private final List<String> asked = new ArrayList<>();

    @Test
    public void scanAsksCameraAndLocationThenShowsTheOutcomeAfterTheAd() throws Exception {
        DetailActivity finder = finder(login());
        // Counters read stars, gifts and keys, so a fresh member starts with 2 keys.
        assertEquals("0 0 2", counters(finder));
        scan(finder, "TRS-1001", 36.315, 59.547);
        // The camera is asked for first, then fine and coarse location, each through its own
        // explanation dialog in scan().
        assertEquals(Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION), asked);
        waitUntil(() -> finder.findViewById(R.id.llWin).isShown());
        assertEquals("کارت هدیه ۱۰۰ هزار ریالی", text(finder, R.id.tvGiftTitle));
        // A win adds one star and one gift and leaves the keys alone: 0 0 2 becomes 1 1 2.
        assertEquals("1 1 2", counters(finder));

        scan(finder, "TRS-1002", 36.2862, 59.5732);
        waitUntil(() -> finder.findViewById(R.id.llLose).isShown());
        // A losing scan adds only a star: 1 1 2 becomes 2 1 2.
        assertEquals("2 1 2", counters(finder));

        // Back closes the finder (its fragment popped and destroyed): the phone stops sending it locations
        finder.getSupportFragmentManager().popBackStackImmediate();
        // Popping the fragment must unregister every location listener.
        assertTrue(shadowOf((LocationManager) finder.getSystemService(Context.LOCATION_SERVICE)).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void aKeyOpensALockedTreasureWhileKeysLast() throws Exception {
        DetailActivity finder = finder(login());
        scan(finder, "TRS-1003", 36.289, 59.576);
        waitUntil(() -> finder.findViewById(R.id.llUseCoins).isShown());
        assertTrue(text(finder, R.id.tvUseCoinMessage).contains("کلید"));
        // The balance line shows 2 keys before the first key is spent.
        assertEquals("کلید های شما : 2", text(finder, R.id.tvCoinBalance));
        useKey(finder);
        waitUntil(() -> finder.findViewById(R.id.llWin).isShown());
        assertEquals("شام دو نفره", text(finder, R.id.tvGiftTitle));
        // Opening the locked treasure costs one key: 2 becomes 1.
        assertEquals("1 1 1", counters(finder));

        scan(finder, "TRS-1006", 36.3002, 59.593);
        waitUntil(() -> finder.findViewById(R.id.llUseCoins).isShown());
        useKey(finder);
        waitUntil(() -> !finder.findViewById(R.id.llMain).isShown());
        // The second key spent leaves 0.
        assertEquals("0", text(finder, R.id.tvCoins));

        scan(finder, "TRS-1009", 36.38, 59.62);
        waitUntil(() -> finder.findViewById(R.id.llUseCoins).isShown());
        assertEquals("کلید های شما : 0", text(finder, R.id.tvCoinBalance));
        // With no keys left, the locked-treasure box still shows, but its use button is disabled.
        assertFalse(finder.findViewById(R.id.btnUseCoin).isEnabled());
    }

    @Test
    public void treasureMapMarksEveryPlaceAndShowsItsCard() {
        DetailActivity screen = tile(login(), 10, DetailActivity.class);
        MapView map = screen.findViewById(R.id.mapView);
        // Twelve overlays, one marker for each treasure place; the same count after the tap shows
        // that tapping adds no overlay.
        waitUntil(() -> map.getOverlays().size() == 12);
        tapMarker(map, 0);
        assertEquals("پارک ملت، ورودی اصلی", text(screen, R.id.tvItemLine1));
        assertEquals("کنار تابلوی ورودی", text(screen, R.id.tvItemLine2));
        ImageView image = screen.findViewById(R.id.imgItemImage);
        // The card's image is checked once it has been decoded at 720 pixels wide.
        waitUntil(() -> image.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 720);
        assertEquals(12, map.getOverlays().size());
    }

    @Test
    public void winnersListPagesInWithANewWinAndItsDetails() throws Exception {
        MainActivity main = login();
        DetailActivity finder = finder(main);
        // The member's own win is made first, so the winners list has one row more than its first
        // page.
        scan(finder, "TRS-1001", 36.315, 59.547);
        waitUntil(() -> finder.findViewById(R.id.llWin).isShown());

        DetailActivity screen = tile(main, 11, DetailActivity.class);
        RecyclerView list = screen.findViewById(R.id.rvMain);
        waitUntil(() -> list.getAdapter() != null);
        assertEquals(10, list.getAdapter().getItemCount());
        View first = row(list, 0);
        assertEquals("علی رضایی", text(first, R.id.tvWinner));
        assertEquals("کیک تولد", text(first, R.id.tvTitle));
        assertEquals("منقضی شده", text(first, R.id.tvStateName));
        // The first page holds 10 winners; scrolling to 11 brings the new win at index 10.
        scrollUntil(list, 11);
        assertEquals(11, list.getAdapter().getItemCount());
        View mine = row(list, 10);
        assertEquals("سارا احمدی", text(mine, R.id.tvWinner));
        assertEquals("کارت هدیه ۱۰۰ هزار ریالی", text(mine, R.id.tvTitle));
        assertEquals("در انتظار دریافت", text(mine, R.id.tvStateName));
        assertEquals("23:59", text(mine, R.id.tvTime));
        mine.findViewById(R.id.btnDetail).performClick();
        Dialog details = ShadowDialog.getLatestDialog();
        assertTrue(text(details, R.id.tvMessage).contains("کافه نارنج"));
        // The details message must repeat the code shown in tvRahCode.
        assertTrue(text(details, R.id.tvMessage).contains(text(details, R.id.tvRahCode)));
    }

    @Test
    public void myGiftsShowTheWinAndWhereToCollectIt() throws Exception {
        DetailActivity finder = finder(login());
        scan(finder, "TRS-1001", 36.315, 59.547);
        waitUntil(() -> finder.findViewById(R.id.llWin).isShown());
        finder.findViewById(R.id.llGifts).performClick();
        DetailActivity screen = next(finder, DetailActivity.class);
        ExpandableListView gifts = screen.findViewById(R.id.elvGifts);
        waitUntil(gifts::isShown);
        assertEquals("1", text(screen, R.id.tvGifts));
        gifts.expandGroup(0);
        // Running the main looper lays out the expanded group. getChildAt counts visible views, so
        // 0 is the gift row and 1 its pickup child.
        shadowOf(Looper.getMainLooper()).idle();
        View gift = gifts.getChildAt(0), pickup = gifts.getChildAt(1);
        assertEquals("کارت هدیه ۱۰۰ هزار ریالی", text(gift, R.id.tvGiftTitle));
        assertEquals("در انتظار دریافت", text(gift, R.id.tvStateName));
        assertEquals("آدرس : مشهد، احمدآباد، خیابان پاستور", text(pickup, R.id.tvAddress));
        assertEquals("تلفن : 05138401001", text(pickup, R.id.tvPhone));
        assertTrue(text(pickup, R.id.tvCode).matches("کد اختصاصی : \\d+"));
        pickup.findViewById(R.id.btnLocation).performClick();
        // The location button opens a map whose first overlay is the pickup point.
        MapView map = next(screen, DetailActivity.class).findViewById(R.id.mapView);
        Marker point = (Marker) map.getOverlays().get(0);
        assertEquals(36.2985, point.getPosition().getLatitude(), 1e-6);
        assertEquals(59.5891, point.getPosition().getLongitude(), 1e-6);
    }

    @Test
    public void keysBoughtFromTheWalletOrThroughTheBankGateway() throws Exception {
        DetailActivity finder = finder(login());
        DetailActivity shop = keyShop(finder);
        assertEquals("2", text(shop, R.id.tvCoinBalance));
        // Keys and wallet before buying: 2 keys and 500,000 rials.
        assertEquals("500,000 ریال", text(shop, R.id.tvWalletBalance));
        GridView packages = shop.findViewById(R.id.gvMain);
        assertEquals(3, packages.getAdapter().getCount());
        shop.findViewById(R.id.rbWallet).performClick();
        // Grid position 1 is the package worth 5 keys plus 1 gift key for 90,000 rials, as the
        // confirmation shows.
        packages.getChildAt(1).performClick();
        shop.findViewById(R.id.btnPay).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("5 کلید + 1 کلید هدیه", text(confirm, R.id.tvPackageTitle));
        assertEquals("90,000 ریال", text(confirm, R.id.tvPackageCost));
        confirm.findViewById(R.id.btnYes).performClick();
        assertEquals("6 کلید به حساب شما اضافه شد.", text(message(), R.id.tvContent));

        shop = keyShop(finder);
        // 2 + 6 = 8 keys, and the wallet drops from 500,000 to 410,000.
        assertEquals("8", text(shop, R.id.tvCoinBalance));
        assertEquals("410,000 ریال", text(shop, R.id.tvWalletBalance));
        // This time no wallet choice is made, so paying goes through the bank dialog, where bank
        // position 1 is chosen.
        shop.findViewById(R.id.btnPay).performClick();
        Dialog bank = ShadowDialog.getLatestDialog();
        ((Spinner) bank.findViewById(R.id.spnBank)).setSelection(1);
        bank.findViewById(R.id.btnYes).performClick();
        // The lambda cannot capture shop, because shop is reassigned, so an effectively final copy
        // is waited on.
        DetailActivity paying = shop;
        waitUntil(paying::isFinishing);
        // browse() of the finished shop must report the payment as done.
        assertTrue(browse(paying).contains("انجام شد"));
        shop = keyShop(finder);
        assertEquals("9", text(shop, R.id.tvCoinBalance));
        // The gateway purchase adds one key (8 to 9) and leaves the wallet untouched.
        assertEquals("410,000 ریال", text(shop, R.id.tvWalletBalance));
    }

    @Test
    public void keyTransactionsLastOnesOrADateRange() throws IOException {
        DetailActivity shop = keyShop(finder(login()));
        shop.findViewById(R.id.btnCoinInvoices).performClick();
        DetailActivity screen = next(shop, DetailActivity.class);
        RecyclerView list = screen.findViewById(R.id.rvMain);
        waitUntil(() -> list.getAdapter() != null);
        // At first the only transaction is the membership gift key, so credit, debit and remaining
        // read 2, 0 and 2.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("کلید هدیه عضویت", text(row(list, 0), R.id.tvTitle));
        assertEquals("2 0 2", text(screen, R.id.tvSumCredit) + " " + text(screen, R.id.tvSumDebit) + " " + text(screen, R.id.tvRemain));

        screen.findViewById(R.id.btnFilters).performClick();
        Dialog filter = ShadowDialog.getLatestDialog();
        filter.findViewById(R.id.rbDate).performClick();
        // Applying the date filter with empty fields marks both as required and leaves the dialog
        // open.
        filter.findViewById(R.id.btnApply).performClick();
        EditText from = filter.findViewById(R.id.etFromDate), to = filter.findViewById(R.id.etToDate);
        assertEquals(screen.getString(R.string.error_field_required), String.valueOf(from.getError()));
        assertEquals(screen.getString(R.string.error_field_required), String.valueOf(to.getError()));
        assertTrue(filter.isShowing());
        PersianDate today = PersianDate.today();
        // Both ends are set to today's Persian date, so the range covers only today.
        pickDate(from, today.getYear(), today.getMonth(), today.getDay());
        pickDate(to, today.getYear(), today.getMonth(), today.getDay());
        filter.findViewById(R.id.btnApply).performClick();
        assertEquals("از " + text(from) + " تا " + text(to), text(screen, R.id.tvFilter));
        waitUntil(() -> list.getAdapter() != null);
        assertEquals("کلید هدیه عضویت", text(row(list, 0), R.id.tvTitle));

        // fifteen one-key packages bought the same day: the range now fills a page of 15, and scrolling brings the 16th
        buyKeys(15);
        screen.findViewById(R.id.btnFilters).performClick();
        // The reopened filter keeps its date range, so applying it again reloads the same range
        // with the new purchases.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnApply).performClick();
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 15);
        scrollUntil(list, 16);
        // The list runs newest first, so the oldest row, the gift key, ends up 16th, at index 15.
        assertEquals("کلید هدیه عضویت", text(row(list, 15), R.id.tvTitle));
    }

    // ------------------------------------------------------------------ helpers

    /** The treasure finder (tile 9) on a phone with a back camera, once its counters have come. */
    private static DetailActivity finder(MainActivity main) {
        // A back camera with id 0 is registered, so the scanner finds a camera and Camera.open(0)
        // in scan() succeeds.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        DetailActivity finder = tile(main, 9, DetailActivity.class);
        // btnScan turning enabled is taken as the sign that the counters have arrived.
        waitUntil(() -> finder.findViewById(R.id.btnScan).isEnabled());
        return finder;
    }

    /** Stars, gifts and keys as shown. */
    private static String counters(Activity finder) {
        // Joined with single spaces, so "1 1 2" means 1 star, 1 gift and 2 keys.
        return text(finder, R.id.tvStars) + " " + text(finder, R.id.tvGifts) + " " + text(finder, R.id.tvCoins);
    }

    /** Stands at the place, taps scan (granting what is asked), shows the camera the code and waits out the ad. */
    private void scan(DetailActivity finder, String code, double latitude, double longitude) throws Exception {
        // A close button left showing from an earlier outcome is tapped first, to bring the finder
        // back to its scan state.
        if (finder.findViewById(R.id.btnClose).isShown())
            finder.findViewById(R.id.btnClose).performClick();
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        here.setTime(System.currentTimeMillis());
        // The position is simulated before the tap, so the finder has a location when the scan
        // starts.
        shadowOf((LocationManager) finder.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        finder.findViewById(R.id.btnScan).performClick();
        // Each explanation dialog that has a next-step button is tapped, and grant() answers the
        // permission request that tap started. The loop ends when the latest dialog is closed or
        // has no such button.
        for (Dialog d; (d = ShadowDialog.getLatestDialog()).isShowing() && d.findViewById(R.id.btnNextStep) != null; ) {
            d.findViewById(R.id.btnNextStep).performClick();
            grant(finder);
        }
        ScanActivity scanner = next(finder, ScanActivity.class);
        // The scanner view is the first child of the content view; its preview child appears once
        // the camera has started.
        ZXingScannerView camera = (ZXingScannerView) ((ViewGroup) scanner.findViewById(android.R.id.content)).getChildAt(0);
        waitUntil(() -> camera.getChildCount() > 0);
        Camera device = Camera.open(0);
        // qrFrame() builds a preview frame showing the code for this view and camera.
        camera.onPreviewFrame(qrFrame(code, camera, device), device);
        waitUntil(scanner::isFinishing);
        // The scanner's result is handed back under its own starting intent, as it would arrive
        // from startActivityForResult.
        shadowOf(finder).receiveResult(scanner.getIntent(), Activity.RESULT_OK, shadowOf(scanner).getResultIntent());
        afterAd();
    }

    private static void useKey(DetailActivity finder) {
        finder.findViewById(R.id.btnUseCoin).performClick();
        afterAd();
    }

    /** Lets the answer arrive while the ad shows, then lets the ad run out. */
    private static void afterAd() {
        // The ad dialog must already be showing when this is reached.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.imgPropaganda));
        // Waits until no call is running on the app's shared OkHttp client, so the outcome has
        // arrived before the ad ends.
        waitUntil(() -> AppUtils.client.dispatcher().runningCallsCount() == 0);
        idle(5000);
    }

    /** Answers the system's permission request of the screen: all granted. */
    private void grant(Activity activity) {
        // The permission request shows up as a started activity for result; its permission names
        // are recorded in asked, in order.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        String[] names = request.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        asked.addAll(Arrays.asList(names));
        shadowOf((Application) ApplicationProvider.getApplicationContext()).grantPermissions(names);
        // All results are 0, which is PERMISSION_GRANTED, delivered under the request code the app
        // used. Idling the main looper then runs the app's callback.
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode, Activity.RESULT_OK,
                new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                        .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[names.length]));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** One-key packages bought from the wallet, as the key shop sends the purchase. */
    private void buyKeys(int count) throws IOException {
        // Each purchase is a separate synchronous POST of package 1 paid from the wallet; for
        // example 15 adds 15 rows and 15 keys.
        for (int i = 0; i < count; i++)
            new OkHttpClient().newCall(new Request.Builder().url(server.baseUrl() + "/PickingAPI/SetBuyCoins")
                    .header("Authorization", "{\"Token\" : \"" + AppUtils.sessionToken + "\"}")
                    .post(RequestBody.create(AppUtils.JSON_MEDIA_TYPE, "{\"PacketID\" : 1,\"PaymentType\" : 1,\"TerminalID\" : -1}")).build()).execute().close();
    }

    /** The key shop, reached from the finder's keys box, once it has loaded. */
    private static DetailActivity keyShop(DetailActivity finder) {
        finder.findViewById(R.id.llCoins).performClick();
        DetailActivity shop = next(finder, DetailActivity.class);
        // rbWallet turning enabled is taken as the sign that the shop has loaded.
        waitUntil(() -> shop.findViewById(R.id.rbWallet).isEnabled());
        return shop;
    }
}
