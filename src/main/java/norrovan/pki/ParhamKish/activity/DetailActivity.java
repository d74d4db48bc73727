package norrovan.pki.ParhamKish.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import norrovan.pki.ParhamKish.R;
import norrovan.pki.ParhamKish.fragments.AccountsFragment;
import norrovan.pki.ParhamKish.fragments.BechinCoinBuyFragment;
import norrovan.pki.ParhamKish.fragments.BechinCoinInvoicesFragment;
import norrovan.pki.ParhamKish.fragments.BechinGiftsFragment;
import norrovan.pki.ParhamKish.fragments.BechinGiftsMapFragment;
import norrovan.pki.ParhamKish.fragments.BechinHomeFragment;
import norrovan.pki.ParhamKish.fragments.BechinMapFragment;
import norrovan.pki.ParhamKish.fragments.BechinWinnerFragment;
import norrovan.pki.ParhamKish.fragments.BuySIMCardInternetPackageFragment;
import norrovan.pki.ParhamKish.fragments.BuySIMCardRechargeFragment;
import norrovan.pki.ParhamKish.fragments.BuyTravelInsuranceFragment;
import norrovan.pki.ParhamKish.fragments.CardManagementFragment;
import norrovan.pki.ParhamKish.fragments.ChangePassAppFragment;
import norrovan.pki.ParhamKish.fragments.ChargingWalletFragment;
import norrovan.pki.ParhamKish.fragments.EventsFragment;
import norrovan.pki.ParhamKish.fragments.EventsItemFragment;
import norrovan.pki.ParhamKish.fragments.IntroduceToFriendsFragment;
import norrovan.pki.ParhamKish.fragments.InvoicesFilterFragment;
import norrovan.pki.ParhamKish.fragments.InvoicesFragment;
import norrovan.pki.ParhamKish.fragments.PaymentPayFragment;
import norrovan.pki.ParhamKish.fragments.ProfileFragment;
import norrovan.pki.ParhamKish.fragments.ReferrerFragment;
import norrovan.pki.ParhamKish.fragments.SettingFragment;
import norrovan.pki.ParhamKish.fragments.SupportFragment;
import norrovan.pki.ParhamKish.fragments.SupportItemFragment;
import norrovan.pki.ParhamKish.fragments.SupportNewFragment;
import norrovan.pki.ParhamKish.others.AppUtils;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * DetailActivity
 * Hosts a single fragment, chosen by the FragmentName extra of the starting intent.
 */

public class DetailActivity extends AppCompatActivity {

    //__________________________________________________________________________________________
    //onCreate method
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the enter animation for the transition into this activity. It runs on every
        // creation, including recreation after a configuration change.
        overridePendingTransition(R.anim.in_from_left, R.anim.out_from_right);
        // The layout must be inflated before the toolbar lookup and before any case targets
        // R.id.flDetail. Both live in activity_detail.
        setContentView(R.layout.activity_detail);

        //customize standard toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Every case below sets a title on the ActionBar, so the toolbar has to be installed as
        // the support action bar before the switch runs.
        setSupportActionBar(toolbar);

        //register this activity as AppUtils.activeActivity
        AppUtils.activeActivity = this;

        //deal with intent and select between fragment name.
        Bundle mData = getIntent().getExtras();
        // The starting intent must carry extras. With none, mData is null and reading FragmentName
        // on the next line fails.
        assert mData != null;
        String fragmentName = mData.getString("FragmentName");
        // FragmentName must always be set. A switch on a null String throws NullPointerException.
        assert fragmentName != null;
        // Names are matched exactly and case-sensitively against the FragmentName extra. There is
        // no default branch, so a name that matches no case leaves the flDetail container empty
        // and sets no title here.
        switch (fragmentName) {
            case "PaymentPayFragment":
                //______PaymentPayFragment__________________________________________________________
                PaymentPayFragment paymentPayFragment = new PaymentPayFragment();
                //set data
                Bundle transBundle = new Bundle();
                // Only these six keys are copied from the intent extras into a fresh bundle, so
                // any other extra the caller adds never reaches the new bundle. A missing String
                // key reads back as null.
                transBundle.putString("BrandID", mData.getString("BrandID"));
                transBundle.putString("BrandName", mData.getString("BrandName"));
                transBundle.putString("BrandAgent", mData.getString("BrandAgent"));
                transBundle.putString("BrandPhoto", mData.getString("BrandPhoto"));
                // WalletBalance must be put as a long by the caller. A missing key, or a value
                // stored under another type, reads back as 0, which looks the same as an empty
                // wallet.
                transBundle.putLong("WalletBalance", mData.getLong("WalletBalance"));
                transBundle.putString("Banks", mData.getString("Banks"));
                paymentPayFragment.g(transBundle);
                //replace fragment
                m().a()
                        .b(R.id.flDetail, paymentPayFragment, "")
                        .a((String) null)
                        .b();
                //set title
                ActionBar actionBar = f();
                actionBar.a("پرداخت");
                //__________________________________________________________________________________
                break;

            // From here on, cases that build no bundle read nothing from the intent beyond
            // FragmentName.
            case "SettingFragment":
                //______SettingFragment_____________________________________________________________
                SettingFragment overallSettingFragment = new SettingFragment();
                m().a().b(R.id.flDetail, overallSettingFragment, "").a((String) null).b();
                //set title
                ActionBar settingActionbar = f();
                settingActionbar.a("تنظیمات");
                //__________________________________________________________________________________
                break;

            case "BuyTravelInsuranceFragment":
                //______BuyTravelInsuranceFragment________________________________________
                BuyTravelInsuranceFragment buyTravelInsuranceFragment = new BuyTravelInsuranceFragment();
                m().a().b(R.id.flDetail, buyTravelInsuranceFragment, "").a((String) null).b();
                //set title
                ActionBar buyTravelInsuranceActionbar = f();
                buyTravelInsuranceActionbar.a("خرید بیمه سفر");
                //__________________________________________________________________________________
                break;

            case "ReferrerFragment":
                //______ReferrerFragment________________________________________
                ReferrerFragment referrerFragment = new ReferrerFragment();
                m().a().b(R.id.flDetail, referrerFragment, "").a((String) null).b();
                //set title
                ActionBar referrerFragmentActionbar = f();
                referrerFragmentActionbar.a("ثبت معرف");
                //__________________________________________________________________________________
                break;
            //__________________________________________________________________________________
            case "IntroduceToFriendsFragment":
                //______IntroduceToFriendsFragment_____________________________________
                IntroduceToFriendsFragment introduceToFriendsFragment = new IntroduceToFriendsFragment();
                m().a().b(R.id.flDetail, introduceToFriendsFragment, "").a((String) null).b();
                //set title
                ActionBar introduceToFriendsFragmentActionbar = f();
                introduceToFriendsFragmentActionbar.a("معرفی به دوستان");
                //__________________________________________________________________________________
                break;
            case "BechinCoinInvoicesFragment":
                //______BechinCoinInvoicesFragment_______________________________________
                BechinCoinInvoicesFragment bechinCoinInvoicesFragment = new BechinCoinInvoicesFragment();
                m().a().b(R.id.flDetail, bechinCoinInvoicesFragment, "").a((String) null).b();
                //set title
                ActionBar bechinCoinInvoicesFragmentActionbar = f();
                bechinCoinInvoicesFragmentActionbar.a("صورتحساب کلید های من");
                //__________________________________________________________________________________
                break;
            case "BuySIMCardInternetPackageFragment":
                //______BuySIMCardInternetPackageFragment_______________________________________
                BuySIMCardInternetPackageFragment buySIMCardInternetPackageFragment = new BuySIMCardInternetPackageFragment();
                m().a().b(R.id.flDetail, buySIMCardInternetPackageFragment, "").a((String) null).b();
                //set title
                ActionBar buySIMCardInternetPackageFragmentActionbar = f();
                buySIMCardInternetPackageFragmentActionbar.a("خرید بسته اینترنت");
                //__________________________________________________________________________________
                break;
            case "BuySIMCardRechargeFragment":
                //______BuySIMCardRechargeFragment_______________________________________
                BuySIMCardRechargeFragment buySIMCardRechargeFragment = new BuySIMCardRechargeFragment();
                m().a().b(R.id.flDetail, buySIMCardRechargeFragment, "").a((String) null).b();
                //set title
                ActionBar buySIMCardRechargeFragmentActionbar = f();
                buySIMCardRechargeFragmentActionbar.a("خرید شارژ");
                //__________________________________________________________________________________
                break;
            //__________________________________________________________________________________
            case "ChargingWalletFragment":
                //______ChargingWalletFragment_______________________________________
                ChargingWalletFragment chargingWalletFragment = new ChargingWalletFragment();
                m().a().b(R.id.flDetail, chargingWalletFragment, "").a((String) null).b();
                //set title
                ActionBar chargingWalletFragmentActionbar = f();
                chargingWalletFragmentActionbar.a("شارژ کیف پول");
                //__________________________________________________________________________________
                break;
            //__________________________________________________________________________________
            case "AccountsFragment":
                //______AccountsFragment_______________________________________
                AccountsFragment accountsFragment = new AccountsFragment();
                m().a().b(R.id.flDetail, accountsFragment, "").a((String) null).b();
                //set title
                ActionBar accountsFragmentActionbar = f();
                accountsFragmentActionbar.a("موجودی");
                //__________________________________________________________________________________
                break;
            //__________________________________________________________________________________
            case "BechinWinnerFragment":
                //______BechinWinnerFragment_______________________________________
                BechinWinnerFragment bechinWinnerFragment = new BechinWinnerFragment();
                m().a().b(R.id.flDetail, bechinWinnerFragment, "").a((String) null).b();
                //set title
                ActionBar bechinWinnerFragmentActionbar = f();
                bechinWinnerFragmentActionbar.a("لیست برنده ها");
                //__________________________________________________________________________________
                break;
            //__________________________________________________________________________________
            case "BechinMapFragment":
                //______BechinMapFragment_______________________________________
                BechinMapFragment bechinMapFragment = new BechinMapFragment();
                m().a().b(R.id.flDetail, bechinMapFragment, "").a((String) null).b();
                //set title
                ActionBar bechinMapFragmentActionbar = f();
                bechinMapFragmentActionbar.a("نقشه گنج");
                //__________________________________________________________________________________
                break;
            //__________________________________________________________________________________
            case "BechinCoinBuyFragment":
                //______BechinCoinBuyFragment_______________________________________
                BechinCoinBuyFragment bechinCoinBuyFragment = new BechinCoinBuyFragment();
                m().a().b(R.id.flDetail, bechinCoinBuyFragment, "").a((String) null).b();
                //set title
                ActionBar bechinCoinBuyFragmentActionbar = f();
                bechinCoinBuyFragmentActionbar.a("خرید کلید");
                //__________________________________________________________________________________
                break;
            //__________________________________________________________________________________
            case "BechinGiftsMapFragment":
                //______BechinGiftsMapFragment_______________________________________
                BechinGiftsMapFragment bechinGiftsMapFragment = new BechinGiftsMapFragment();
                //set data
                Bundle transBzBundle = new Bundle();
                // Missing coordinates read back as 0.0 for both X and Y, not as an error, so the
                // caller must always supply both values.
                transBzBundle.putDouble("AddressLocationX", mData.getDouble("AddressLocationX"));
                transBzBundle.putDouble("AddressLocationY", mData.getDouble("AddressLocationY"));
                bechinGiftsMapFragment.g(transBzBundle);
                //replace fragment
                m().a().b(R.id.flDetail, bechinGiftsMapFragment, "").a((String) null).b();
                //set title
                ActionBar bechinGiftsMapFragmentActionbar = f();
                bechinGiftsMapFragmentActionbar.a("موقعیت جغرافیایی فروشگاه");
                //__________________________________________________________________________________
                break;
            //__________________________________________________________________________________
            case "BechinGiftsFragment":
                //______BechinGiftsFragment_______________________________________
                BechinGiftsFragment bechinGiftsFragment = new BechinGiftsFragment();
                m().a().b(R.id.flDetail, bechinGiftsFragment, "").a((String) null).b();
                //set title
                ActionBar bechinGiftsFragmentActionbar = f();
                bechinGiftsFragmentActionbar.a("لیست جوایز");
                //__________________________________________________________________________________
                break;
            //__________________________________________________________________________________
            case "BechinHomeFragment":
                //______BechinHomeFragment_______________________________________
                BechinHomeFragment bechinHomeFragment = new BechinHomeFragment();
                m().a().b(R.id.flDetail, bechinHomeFragment, "").a((String) null).b();
                //set title
                ActionBar bechinHomeFragmentActionbar = f();
                bechinHomeFragmentActionbar.a("گنج یاب");
                //__________________________________________________________________________________
                break;
            //__________________________________________________________________________________
            case "ChangePassAppFragment":
                //______ChangePassAppFragment_______________________________________
                ChangePassAppFragment changePassAppFragment = new ChangePassAppFragment();
                m().a().b(R.id.flDetail, changePassAppFragment, "").a((String) null).b();
                //set title
                ActionBar changePassAppFragmentActionbar = f();
                changePassAppFragmentActionbar.a("تغییر کلمه عبور");
                //__________________________________________________________________________________
                break;
            //__________________________________________________________________________________
            case "SupportFragment":
                //______SupportFragment_______________________________________
                SupportFragment supportFragment = new SupportFragment();
                m().a().b(R.id.flDetail, supportFragment, "").a((String) null).b();
                //set title
                ActionBar supportFragmentActionbar = f();
                supportFragmentActionbar.a("پشتیبانی");
                //__________________________________________________________________________________
                break;
            //__________________________________________________________________________________
            case "ProfileFragment":
                //______ProfileFragment_______________________________________
                ProfileFragment profileFragment = new ProfileFragment();
                m().a().b(R.id.flDetail, profileFragment, "").a((String) null).b();
                //set title
                ActionBar profileFragmentActionbar = f();
                profileFragmentActionbar.a("پروفایل");
                //__________________________________________________________________________________
                break;
            //__________________________________________________________________________________
            case "EventsFragment":
                //______EventsFragment_______________________________________
                EventsFragment EventsFragment = new EventsFragment();
                m().a().b(R.id.flDetail, EventsFragment, "").a((String) null).b();
                //set title
                ActionBar EventsFragmentActionbar = f();
                EventsFragmentActionbar.a("رویدادها");
                //__________________________________________________________________________________
                break;
            case "CardManagementFragment":
                //______CardManagementFragment_______________________________________
                CardManagementFragment cardManagementFragment = new CardManagementFragment();
                m().a().b(R.id.flDetail, cardManagementFragment, "").a((String) null).b();
                //set title
                ActionBar cardManagementFragmentActionbar = f();
                cardManagementFragmentActionbar.a("مدیریت کارت");
                //__________________________________________________________________________________
                break;
            //__________________________________________________________________________________
            case "InvoicesFilterFragment":
                //______InvoicesFilterFragment_____________________________________________________________
                InvoicesFilterFragment invoicesFilterFragment = new InvoicesFilterFragment();
                //set data
                Bundle InvoicesFilterFragmentBundle = new Bundle();
                // Mode is copied as-is. If the caller leaves it out, the new bundle carries null
                // under "Mode".
                InvoicesFilterFragmentBundle.putString("Mode", mData.getString("Mode"));
                invoicesFilterFragment.g(InvoicesFilterFragmentBundle);
                //replace fragment
                m().a().b(R.id.flDetail, invoicesFilterFragment, "").a((String) null).b();
                //set title
                ActionBar invoicesFilterFragmentActionbar = f();
                invoicesFilterFragmentActionbar.a("جستجوی صورتحساب");
                //__________________________________________________________________________________
                break;
            //__________________________________________________________________________________
            case "InvoicesFragment":
                //______InvoicesFragment_____________________________________________________________
                InvoicesFragment invoicesFragment = new InvoicesFragment();
                //set data
                Bundle transInvoiceBundle = new Bundle();
                transInvoiceBundle.putString("CardNo", mData.getString("CardNo"));
                // IsHighestTransactions reads back as false when absent. CardNo, FromDate and
                // ToDate read back as null in that case.
                transInvoiceBundle.putBoolean("IsHighestTransactions", mData.getBoolean("IsHighestTransactions"));
                transInvoiceBundle.putString("FromDate", mData.getString("FromDate"));
                transInvoiceBundle.putString("ToDate", mData.getString("ToDate"));
                invoicesFragment.g(transInvoiceBundle);
                //replace fragment
                m().a().b(R.id.flDetail, invoicesFragment, "").a((String) null).b();
                //set title
                ActionBar invoicesFragmentActionbar = f();
                invoicesFragmentActionbar.a("صورتحساب");
                //__________________________________________________________________________________
                break;
            case "EventsItemFragment":
                //______EventsItemFragment_____________________________________________________________
                EventsItemFragment eventsItemFragment = new EventsItemFragment();
                //set data
                Bundle transEventsItemBundle = new Bundle();
                // ID must be put as an int by the caller. A missing key, or one stored as a long,
                // reads back as 0.
                transEventsItemBundle.putInt("ID", mData.getInt("ID"));
                eventsItemFragment.g(transEventsItemBundle);
                //replace fragment
                m().a().b(R.id.flDetail, eventsItemFragment, "").a((String) null).b();
                //set title
                ActionBar eventsItemActionbar = f();
                // Uses the same title as the EventsFragment case.
                eventsItemActionbar.a("رویدادها");
                //__________________________________________________________________________________
                break;
            //__________________________________________________________________________________
            case "SupportNewFragment":
                //______SupportNewFragment________________________________________
                SupportNewFragment supportNewFragment = new SupportNewFragment();
                m().a().b(R.id.flDetail, supportNewFragment, "").a((String) null).b();
                //set title
                ActionBar supportNewFragmentActionbar = f();
                supportNewFragmentActionbar.a("ایجاد تیکت جدید");
                //__________________________________________________________________________________
                break;
            //__________________________________________________________________________________
            case "SupportItemFragment":
                //______SupportItemFragment_____________________________________________________________
                SupportItemFragment supportItemFragment = new SupportItemFragment();
                //set data
                Bundle transSupportItemBundle = new Bundle();
                // TicketID must be put as a long by the caller. A missing key, or one stored as an
                // int, reads back as 0.
                transSupportItemBundle.putLong("TicketID", mData.getLong("TicketID"));
                supportItemFragment.g(transSupportItemBundle);
                //replace fragment
                m().a().b(R.id.flDetail, supportItemFragment, "").a((String) null).b();
                //set title
                ActionBar supportItemFragmentActionbar = f();
                // Uses the same title as the SupportFragment case.
                supportItemFragmentActionbar.a("پشتیبانی");
                //__________________________________________________________________________________
                break;
        }
    }

    //__________________________________________________________________________________________
    //  onDestroy method
    @Override
    public void onDestroy() {
        //run destroy scenario
        super.onDestroy();
    }

    //  onStop method
    @Override
    public void onStop() {
        //run stop scenario
        super.onStop();
    }

    //  onPause method
    @Override
    public void onPause() {
        //run pause scenario
        super.onPause();
    }

    //__________________________________________________________________________________________
    //  onCreateOptionsMenu method, create main menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.toolbar_detail, menu);
        // Returning true makes the inflated toolbar_detail menu visible.
        return true;
    }

    //  onOptionsItemSelected method
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // the back item of the toolbar closes this activity
        int id = item.getItemId();
        //noinspection SimplifiableIfStatement
        if (id == R.id.action_back) {
           // The back item ends this activity directly, and returning true marks the selection as
           // handled.
           finish();
            return true;
        }
        // Any other item falls through to the default handling.
        return super.onOptionsItemSelected(item);
    }

    /**
     * onKeyDown method
     */
    // substitute Back button
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handle the back button
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key finishes the activity here. The super call below still runs for every
            // key, including back.
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }



@Override
protected void attachBaseContext(Context newBase) {
        // Calligraphy needs the base context wrapped here, before any view is inflated, so that
        // its font handling reaches the views created in onCreate.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
        }
}
