/*
 * Tests the main screen after a real login against ClubTest's server. They cover the drawer
 * header, the slider, the wallet balance, the bottom tabs and drawer navigation, the daily coin,
 * the QR card, city tiles opened in the browser, the treasure tile's help prompt, logging out, and
 * an optional update. Every test starts from home, which logs in and waits until the header name
 * and the wallet balance have loaded, so the checks run on filled views. Native graphics mode
 * gives bitmaps real pixels, so images can be compared pixel by pixel and the QR card decoded with
 * ZXing.
 */
package norrovan.pki.ParhamKish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import norrovan.pki.ParhamKish.activity.DetailActivity;
import norrovan.pki.ParhamKish.activity.LoginActivity;
import norrovan.pki.ParhamKish.activity.MainActivity;
import norrovan.pki.ParhamKish.fragments.AccountsFragment;
import norrovan.pki.ParhamKish.fragments.HomeFragment;
import norrovan.pki.ParhamKish.others.AppUtils;

/** Main screen and home: dashboard, menus, wallet, chance coin, QR card, city links, log out, update. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeTest extends ClubTest {

    /** Each test is a fresh start of the app: the static state a new process would have. */
    /** Logs in and waits until the dashboard and the wallet balance are shown. */
    private static MainActivity home() {
        // The header name and the wallet balance load in the background after login. Both are
        // awaited, so no test reads an empty header or a hidden balance.
        MainActivity main = login();
        TextView wallet = main.findViewById(R.id.tvWalletBalance);
        waitUntil(() -> !text(header(main, R.id.tvFullName)).isEmpty() && wallet.getVisibility() == View.VISIBLE);
        return main;
    }

    private static Bitmap bitmap(ImageView view) {
        // Assumes the view holds a BitmapDrawable; any other drawable throws a ClassCastException.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    private static Fragment shown(MainActivity main) {
        // Tabs and the drawer swap the fragment in frameLayoutApp, so whatever is found there is
        // the screen on display.
        return main.getSupportFragmentManager().findFragmentById(R.id.frameLayoutApp);
    }

    private static void back(android.app.Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // A condition that is always true idles the main looper exactly once, so the back handling
        // posted to it runs before this returns.
        waitUntil(() -> true);
    }

    @Test
    public void dashboardShowsTheMemberTheSlidesAndTheWallet() throws Exception {
        MainActivity main = home();
        assertEquals("خانم سارا احمدی", text(header(main, R.id.tvFullName)));
        assertEquals("شناسه مشتری : 100001", text(header(main, R.id.tvCustomerCode)));
        // sameAs compares size, configuration and every pixel, so the header must show exactly the
        // bundled default avatar.
        assertTrue(bitmap(header(main, R.id.imgUserMenu)).sameAs(BitmapFactory.decodeResource(main.getResources(), R.drawable.avatar_default_woman)));
        assertEquals("500,000 ریال", text(main, R.id.tvWalletBalance));

        // The slider's first child is its ViewPager, and its adapter holds one page per slide
        // served.
        ViewPager pages = (ViewPager) ((ViewGroup) main.findViewById(R.id.sliderView)).getChildAt(0);
        assertEquals(3, pages.getAdapter().getCount());
        waitUntil(() -> pages.getChildCount() > 0 && ((ImageView) pages.getChildAt(0).findViewById(R.id.imgMain)).getDrawable() != null);
        // The image is fetched from the same URL the app stored. A page showing another, or a
        // differently decoded, image fails the pixel comparison.
        Bitmap served = BitmapFactory.decodeStream(new URL(AppUtils.sliderPhotos.get(0).photoUrl).openStream());
        assertTrue(bitmap(pages.getChildAt(0).findViewById(R.id.imgMain)).sameAs(served));

        Menu toolbar = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu();
        // Under the server's default version policy no update is offered, so the update item stays
        // hidden.
        assertFalse(toolbar.findItem(R.id.action_update).isVisible());
        assertTrue(toolbar.findItem(R.id.action_customer_code).isVisible());
    }

    @Test
    public void tabsDrawerAndBackAreJoined() {
        MainActivity main = home();
        Menu toolbar = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu();
        assertTrue(toolbar.findItem(R.id.action_customer_code).isVisible());
        // Tabs and the expected fragment class names are paired by index.
        int[] tabs = {R.id.nav_charging_wallet, R.id.nav_accounts, R.id.nav_invoices, R.id.nav_payment};
        String[] fragments = {"ChargingWalletFragment", "AccountsFragment", "InvoicesFilterFragment", "PaymentSearchFragment"};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            // The check waits for HomeFragment to be replaced before reading the name, because the
            // tab switch completes on the looper.
            waitUntil(() -> !(shown(main) instanceof HomeFragment));
            assertEquals(fragments[i], shown(main).getClass().getSimpleName());
            assertTrue(toolbar.findItem(R.id.action_back).isVisible());
            back(main);
            waitUntil(() -> shown(main) instanceof HomeFragment);
            // Back returns from a tab to home, and the back item shows only while a tab other than
            // home is on display.
            assertFalse(toolbar.findItem(R.id.action_back).isVisible());
        }

        Menu drawer = ((NavigationView) main.findViewById(R.id.nv_app)).getMenu();
        main.findViewById(R.id.nav_accounts).performClick();
        waitUntil(() -> shown(main) instanceof AccountsFragment);
        // The drawer's home item also leaves a tab and returns to HomeFragment.
        drawer.performIdentifierAction(R.id.nav_home, 0);
        waitUntil(() -> shown(main) instanceof HomeFragment);
        int[] items = {R.id.nav_profile, R.id.nav_change_pass_app, R.id.nav_setting, R.id.nav_referrer,
                R.id.nav_introduce_to_friends, R.id.nav_support};
        List<String> opened = new ArrayList<>();
        for (int item : items) {
            drawer.performIdentifierAction(item, 0);
            // Each drawer item opens DetailActivity with a FragmentName extra. The fragment hosted
            // in flDetail must have that simple name.
            DetailActivity detail = next(main, DetailActivity.class);
            String name = detail.getIntent().getStringExtra("FragmentName");
            assertEquals(name, detail.getSupportFragmentManager().findFragmentById(R.id.flDetail).getClass().getSimpleName());
            opened.add(name);
            back(detail);
            // Back finishes the detail screen. next already consumed its start intent, so the next
            // item's next sees only its own start.
            assertTrue(detail.isFinishing());
        }
        assertEquals(Arrays.asList("ProfileFragment", "ChangePassAppFragment", "SettingFragment", "ReferrerFragment",
                "IntroduceToFriendsFragment", "SupportFragment"), opened);
    }

    @Test
    public void tapOnTheBalanceRefreshesItOrShowsTheRefreshIcon() {
        MainActivity main = home();
        TextView wallet = main.findViewById(R.id.tvWalletBalance);
        View refresh = main.findViewById(R.id.imgRefresh);
        main.findViewById(R.id.btnWalletBalance).performClick();
        // The balance is hidden at once on tap, before the reload finishes.
        assertEquals(View.GONE, wallet.getVisibility());
        waitUntil(() -> wallet.getVisibility() == View.VISIBLE);
        assertEquals("500,000 ریال", wallet.getText().toString());

        // Expiring every session on the server makes the next balance request fail. The refresh
        // icon then shows, and the balance stays hidden.
        server.expireSessions();
        main.findViewById(R.id.btnWalletBalance).performClick();
        waitUntil(() -> refresh.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, wallet.getVisibility());
    }

    @Test
    public void chanceCoinShowsTheServersAnswerOnceADay() {
        MainActivity main = home();
        main.findViewById(R.id.lavGiftCoin).performClick();
        // The first tap of the day shows the server's answer, which does not contain the word for
        // "today".
        assertFalse(text(message(), R.id.tvContent).contains("امروز"));
        // Dismissed so that message() waits for the second dialog; while the first was still
        // showing, it would return that one at once.
        ShadowDialog.getLatestDialog().dismiss();

        main.findViewById(R.id.lavGiftCoin).performClick();
        // A second tap on the same day gives an answer that refers to today.
        assertTrue(text(message(), R.id.tvContent).contains("امروز"));
    }

    @Test
    public void customerCodeShowsTheMembersQrCard() throws Exception {
        MainActivity main = home();
        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_customer_code, 0);
        // The card is read right after the menu action, with no waiting.
        Dialog card = ShadowDialog.getLatestDialog();
        assertEquals("خانم سارا احمدی", text(card, R.id.tvFullName));
        assertEquals("شناسه مشتری : 100001", text(card, R.id.tvCustomerCode));
        Bitmap qr = bitmap(card.findViewById(R.id.imgQRCode));
        // The bitmap's pixels are copied as ARGB ints, binarised and decoded with ZXing. The code
        // must hold the customer code that the card shows.
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)));
        assertEquals("100001", new QRCodeReader().decode(image).getText());
    }

    @Test
    public void cityTilesAskTheBrowserForTheirLinks() {
        MainActivity main = home();
        GridView grid = main.findViewById(R.id.gvMain);
        List<String> asked = new ArrayList<>();
        // Each of the first five tiles must open a browser page. browserUrl consumes each start,
        // so the list follows the tile order.
        for (int i = 0; i < 5; i++) {
            grid.getAdapter().getView(i, null, grid).findViewById(R.id.btnItem).performClick();
            asked.add(browserUrl(main));
        }
        assertEquals(Arrays.asList("http://council.city.example", "http://203.0.113.10:8037",
                "http://203.0.113.10:8024/ugp/general", "http://city.example", "https://aramestan.city.example"), asked);
    }

    @Test
    public void treasureTileShowsItsHelpOverlay() throws Exception {
        // Tile 9 opens DetailActivity. The help prompt's view class is looked up by name and
        // searched for in the whole window.
        View screen = tile(home(), 9, DetailActivity.class).getWindow().getDecorView();
        Class<?> prompt = Class.forName("uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt$PromptView");
        waitUntil(() -> find(screen, prompt) != null);
        // The prompt's text is read from its accessibility node's content description.
        CharSequence shown = find(screen, prompt).createAccessibilityNodeInfo().getContentDescription();
        assertTrue(shown.toString().contains("شانستو امتحان کن:"));
    }

    @Test
    public void logOutFromBackOrDrawerLeadsToLoginWithoutSession() {
        MainActivity main = home();
        // Back on the main screen asks for confirmation. Answering No starts nothing, and the app
        // stays.
        back(main);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.btnNo).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());

        ((NavigationView) main.findViewById(R.id.nv_app)).getMenu().performIdentifierAction(R.id.nav_logout, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
        next(main, LoginActivity.class);
        assertTrue(main.isFinishing());
        assertNull(AppUtils.sessionToken);
        assertEquals(0, AppUtils.customerId);
    }

    @Test
    public void updateItemAfterAnOptionalUpdateOpensTheUpdatePage() {
        // Set before login, so the version check during startup already sees this policy. The test
        // expects the dashboard still to load and the toolbar's update item to show.
        server.setVersionPolicy("2.0", "1.0");
        MainActivity main = home();
        Menu toolbar = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu();
        assertTrue(toolbar.findItem(R.id.action_update).isVisible());
        toolbar.performIdentifierAction(R.id.action_update, 0);
        // The update item opens a browser page under the server's /download path and finishes the
        // main screen.
        assertTrue(browserUrl(main).startsWith(server.baseUrl() + "/download"));
        assertTrue(main.isFinishing());
    }
}
