/*
 * Drives paid services a logged-in member reaches from the home grid and the drawer: a wallet-paid
 * SIM recharge, a gateway-paid internet package, a travel insurance request, a club-points
 * payment, and the lottery list with its detail tabs. tile and drawer both log in first and return
 * the DetailActivity the tap starts. Each flow ends on a confirm dialog read through ShadowDialog,
 * then a message, a browser intent or a new screen.
 */
package norrovan.pki.ParhamKish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import norrovan.pki.ParhamKish.activity.DetailActivity;
import norrovan.pki.ParhamKish.activity.MainActivity;
import norrovan.pki.ParhamKish.others.AppUtils;

/** Home tiles 12-14 (SIM recharge, internet package, travel insurance) and the drawer's points payment and lottery. */
public class ServicesTest extends ClubTest {

    @Test
    public void simRechargePaidFromTheWallet() {
        DetailActivity screen = tile(12);
        // Waiting for the operator spinner's adapter makes sure the operators have loaded before
        // the form is filled.
        waitUntil(() -> ((Spinner) screen.findViewById(R.id.spnOperator)).getAdapter() != null);
        type(screen, R.id.etMobile, "09121234567");
        ((Spinner) screen.findViewById(R.id.spnAmount)).setSelection(2);
        screen.findViewById(R.id.rbWallet).performClick();
        waitUntil(() -> screen.findViewById(R.id.btnPay).isEnabled());
        screen.findViewById(R.id.btnPay).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("همراه اول", text(confirm.findViewById(R.id.tvOperator)));
        // The confirm dialog shows the wallet balance with thousands separators and the Rial unit.
        assertEquals("500,000 ریال", text(confirm.findViewById(R.id.tvWalletBalance)));
        confirm.findViewById(R.id.btnYes).performClick();
        String done = text(message(), R.id.tvContent);
        // The full message is passed as the assertion text, so a failure shows what came back.
        assertTrue(done, done.contains("همراه اول به مبلغ 50000") && done.contains("09121234567"));
    }

    @Test
    public void internetPackagePaidByTheBankGateway() {
        DetailActivity screen = tile(13);
        RecyclerView packages = screen.findViewById(R.id.rvMain);
        // The first operator's list holds three packages.
        waitUntil(() -> packages.getAdapter() != null && packages.getAdapter().getItemCount() == 3);
        RecyclerView.Adapter<?> firstOperators = packages.getAdapter();
        ((Spinner) screen.findViewById(R.id.spnOperator)).setSelection(1);
        // The adapter object is compared, not its count, because the next operator's list could be
        // the same length and a count check would pass too early.
        waitUntil(() -> packages.getAdapter() != firstOperators);
        row(packages, 1).performClick();
        type(screen, R.id.etMobile, "09351234567");
        screen.findViewById(R.id.btnPay).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("۱۵ گیگابایت ماهانه", text(confirm.findViewById(R.id.tvPackageTitle)));
        assertEquals("330,000 ریال", text(confirm.findViewById(R.id.tvPackageCost)));
        confirm.findViewById(R.id.btnYes).performClick();
        waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent browser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The intent's URL must be one the server issued and still holds as pending.
        assertTrue(server.pendingGatewayUrls().contains(browser.getDataString()));
        // Paying that URL through the server returns a page naming the package chosen in the
        // confirm dialog.
        assertTrue(server.payGateway(browser.getDataString(), false).contains("۱۵ گیگابایت ماهانه"));
    }

    @Test
    public void travelInsuranceRequested() {
        DetailActivity screen = tile(14);
        waitUntil(() -> screen.findViewById(R.id.btnBuy).isEnabled());
        ((Spinner) screen.findViewById(R.id.spnCityStart)).setSelection(1);
        ((Spinner) screen.findViewById(R.id.spnCityEnd)).setSelection(3);
        // Dates are typed as plain text in year/month/day form.
        type(screen, R.id.etDateIn, "1499/01/01");
        type(screen, R.id.etDateOut, "1499/01/15");
        screen.findViewById(R.id.btnBuy).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
        assertTrue(text(message(), R.id.tvContent).contains("ثبت شد"));
    }

    @Test
    public void merchantPaidWithClubPoints() {
        DetailActivity screen = drawer(R.id.nav_payment_point);
        waitUntil(() -> screen.findViewById(R.id.btnPay).isEnabled());
        // taps on the code field show the recent merchants, hide them and show them again
        for (int tap = 0; tap < 3; tap++)
            touch(screen.findViewById(R.id.etQRCode));
        // After three taps the recent merchants list is shown, matching the show-hide-show order.
        assertTrue(screen.findViewById(R.id.lvBrands).isShown());
        type(screen, R.id.etPoint, "100");
        // The merchant code is typed, not scanned, and must resolve to the merchant whose name the
        // confirm dialog shows.
        type(screen, R.id.etQRCode, "1101101");
        screen.findViewById(R.id.btnPay).performClick();
        // The confirm dialog is awaited by its apply button rather than read at once, since it
        // does not appear on the click itself.
        waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btnApply) != null);
        assertEquals("کافه نارنج", text(ShadowDialog.getLatestDialog().findViewById(R.id.tvBrandName)));
        ShadowDialog.getLatestDialog().findViewById(R.id.btnApply).performClick();
        assertEquals("پرداخت 100 امتیاز به کافه نارنج انجام شد.", text(message(), R.id.tvContent));
    }

    @Test
    public void lotteryListPagesInTheNextLotteriesOnce() {
        RecyclerView lotteries = lotteryList().findViewById(R.id.rvMain);
        // The first page holds 10 lotteries. Scrolling to 12 loads the rest, and the count must
        // then be exactly 12, not grown by a repeated page.
        assertEquals(10, lotteries.getAdapter().getItemCount());
        scrollUntil(lotteries, 12);
        assertEquals(12, lotteries.getAdapter().getItemCount());
        assertEquals("قرعه‌کشی ماهانه دی", text(row(lotteries, 11), R.id.tvTitle));
    }

    @Test
    public void lotteryListNextPageOnAnExpiredSessionSaysSo() {
        DetailActivity list = lotteryList();
        server.expireSessions();
        ((RecyclerView) list.findViewById(R.id.rvMain)).smoothScrollToPosition(9);
        assertEquals("زمان نشست شما به پایان رسیده است؛ لطفاً دوباره وارد شوید.", text(message(), R.id.tvContent));
        // The progress bar must be hidden again after the failed request.
        assertEquals(View.GONE, list.findViewById(R.id.progressBar).getVisibility());
    }

    @Test
    public void lotteryShowsSerialsGiftsAndCeremony() {
        DetailActivity list = lotteryList();
        RecyclerView lotteries = list.findViewById(R.id.rvMain);
        row(lotteries, 0).findViewById(R.id.rlMain).performClick();
        waitUntil(() -> shadowOf(list).peekNextStartedActivity() != null);
        // An ActivityController is kept instead of just the activity, so the screen can be
        // recreated below.
        ActivityController<DetailActivity> screen = Robolectric.buildActivity(DetailActivity.class, shadowOf(list).getNextStartedActivity()).setup();
        DetailActivity lottery = screen.get();
        assertEquals("قرعه‌کشی تابستانه", lottery.getSupportActionBar().getTitle().toString());
        ViewPager tabs = lottery.findViewById(R.id.viewPager);
        // Only two tab pages exist at first, and both lists must have adapters before they are
        // read.
        waitUntil(() -> tabs.getChildCount() == 2 && ((ListView) tabs.getChildAt(0).findViewById(R.id.lvMain)).getAdapter() != null
                && ((ListView) tabs.getChildAt(1).findViewById(R.id.lvMain)).getAdapter() != null);
        ListView serials = tabs.getChildAt(0).findViewById(R.id.lvMain);
        assertEquals("1-40712-03", text(serials.getAdapter().getView(0, null, serials).findViewById(R.id.tvSerial)));
        ListView gifts = tabs.getChildAt(1).findViewById(R.id.lvMain);
        assertEquals("سفر دو نفره به کیش", text(gifts.getAdapter().getView(0, null, gifts).findViewById(R.id.tvTitle)));
        tabs.setCurrentItem(2);
        // Moving to the third tab makes the pager build it. btnNumber6 showing 59 marks its
        // ceremony data as loaded.
        waitUntil(() -> tabs.getChildCount() == 3 && text(tabs.getChildAt(2).findViewById(R.id.btnNumber6)).equals("59"));
        ListView winners = tabs.getChildAt(2).findViewById(R.id.lvMain);
        // Winner index 1 is the second row of the winners list.
        assertEquals("لیلا حیدری", text(winners.getAdapter().getView(1, null, winners).findViewById(R.id.tvWinnerName)));
        // no loading dialog is left over the tabs
        assertFalse(loadingShown());

        // the screen made again (as when the phone turns) shows its tabs again and holds no earlier tabs beside them
        ViewPager tabsAgain = screen.recreate().get().findViewById(R.id.viewPager);
        waitUntil(() -> tabsAgain.getChildCount() > 1 && ((ListView) tabsAgain.getChildAt(1).findViewById(R.id.lvMain)).getAdapter() != null);
        // One fragment in the activity's manager means the recreated screen did not add its tabs
        // beside those kept from before.
        assertEquals(1, screen.get().getSupportFragmentManager().getFragments().size());
    }

    /** Logs in and opens the drawer's lottery list, once its first page has come. */
    private static DetailActivity lotteryList() {
        DetailActivity list = drawer(R.id.nav_lottery);
        waitUntil(() -> ((RecyclerView) list.findViewById(R.id.rvMain)).getAdapter() != null);
        return list;
    }

    /** Logs in and taps a home tile that opens its screen in DetailActivity. */
    private static DetailActivity tile(int tile) {
        MainActivity main = login();
        GridView grid = main.findViewById(R.id.gvMain);
        // Tile numbers start at 1, so tile 12 is grid position 11. The view is built fresh from
        // the adapter and its button is clicked directly.
        grid.getAdapter().getView(tile - 1, null, grid).findViewById(R.id.btnItem).performClick();
        return next(main, DetailActivity.class);
    }

    /** Logs in and, once the dashboard has loaded (its loading dialog covers the drawer until then), picks a drawer item that opens its screen in DetailActivity. */
    private static DetailActivity drawer(int item) {
        MainActivity main = login();
        // customerId stays 0 until the dashboard has answered, so both conditions guard the drawer
        // tap.
        waitUntil(() -> AppUtils.customerId != 0 && !loadingShown());
        ((NavigationView) main.findViewById(R.id.nv_app)).getMenu().performIdentifierAction(item, 0);
        return next(main, DetailActivity.class);
    }
}
