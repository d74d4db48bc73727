/*
 * Shows one screen of the app inside a single container, creating the fragment named by the
 * "FragmentName" string extra of the starting intent and copying selected extras into that
 * fragment's arguments. onCreate installs the toolbar as the action bar first, because every case
 * then writes a title into it. onSaveInstanceState stores that title, and onCreate reads it back
 * on recreation, when the fragment manager has already restored the fragment itself. Both the
 * toolbar's back item and the hardware back key finish the whole activity. attachBaseContext wraps
 * the context with Calligraphy so that its font handling applies to the views inflated here.
 */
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
import norrovan.pki.ParhamKish.fragments.LotteryFragment;
import norrovan.pki.ParhamKish.fragments.LotteryItemFragment;
import norrovan.pki.ParhamKish.fragments.PaymentFragment;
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
        // super.onCreate must run first; with a non-null savedInstanceState, this is where the
        // fragment manager restores the previously shown fragment into flDetail along with its
        // back stack.
        super.onCreate(savedInstanceState);
        // Sets the animation used as this activity appears: it enters from the left while the
        // previous screen leaves to the right.
        overridePendingTransition(R.anim.in_from_left, R.anim.out_from_right);
        // The layout must be set before the lookups below, since it provides the toolbar view and
        // the flDetail container that every fragment transaction targets.
        setContentView(R.layout.activity_detail);

        //customize standard toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        // Installing the toolbar as the support action bar is what makes getSupportActionBar()
        // return a bar in the restore path and in every switch case; calling those before this
        // line would fail with a NullPointerException.
        setSupportActionBar(toolbar);

        //register this activity as AppUtils.activeActivity
        AppUtils.activeActivity = this;

        //deal with intent and select between fragment name.
        Bundle mData = getIntent().getExtras();
        // An assert only checks when assertions are enabled at runtime; when they are not, an
        // intent without extras reaches getString on a null bundle and throws a
        // NullPointerException there.
        assert mData != null;
        // Bundle.getString returns null when the key is absent, so an intent without
        // "FragmentName" yields null here.
        String fragmentName = mData.getString("FragmentName");
        // As with the bundle check, a null name passes through when assertions are off, and the
        // switch below then throws a NullPointerException, because a switch on a null String
        // cannot compare against its cases.
        assert fragmentName != null;
        // After a configuration change the fragment manager has brought back the shown fragment
        // and its back stack, so only the title is set again.
        if (savedInstanceState != null) {
            // Reads back the CharSequence stored under "Title" by onSaveInstanceState.
            // AppUtils.activeActivity was already assigned above, so a recreated instance is still
            // registered even though it takes this early exit.
            getSupportActionBar().setTitle(savedInstanceState.getCharSequence("Title"));
            // Returning here keeps the switch from running again; without it, every rotation would
            // replace the restored fragment with a new copy and push another back stack entry.
            return;
        }
        // A String switch compares with equals, so a name must match a case label exactly,
        // including letter case; a name that matches no label adds no fragment, leaving flDetail
        // empty with the toolbar's default title.
        switch (fragmentName) {
            // This case forwards the most extras of any: four brand strings, the wallet balance
            // and the banks string, each under the same key it arrived with.
            case "PaymentPayFragment":
                //______PaymentPayFragment__________________________________________________________
                PaymentPayFragment paymentPayFragment = new PaymentPayFragment();
                //set data
                Bundle transBundle = new Bundle();
                // Absent string extras are forwarded as null, because getString yields null for a
                // missing key, so the fragment sees the same absence the intent had.
                transBundle.putString("BrandID", mData.getString("BrandID"));
                transBundle.putString("BrandName", mData.getString("BrandName"));
                transBundle.putString("BrandAgent", mData.getString("BrandAgent"));
                transBundle.putString("BrandPhoto", mData.getString("BrandPhoto"));
                // getLong yields 0 when "WalletBalance" is absent, so an intent that omits it
                // passes a zero balance rather than causing an error here.
                transBundle.putLong("WalletBalance", mData.getLong("WalletBalance"));
                // "Banks" is passed through as a single string; this activity does not read its
                // content.
                transBundle.putString("Banks", mData.getString("Banks"));
                // Arguments must be attached before the transaction commits, while the fragment is
                // not yet added; the framework keeps them, so a recreated fragment gets the same
                // values.
                paymentPayFragment.setArguments(transBundle);
                //replace fragment
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.flDetail, paymentPayFragment, "")
                        .addToBackStack((String) null)
                        .commit();
                //set title
                ActionBar actionBar = getSupportActionBar();
                // The title is set right after commit; because commit is asynchronous, the title
                // can appear before the fragment's view is built. This is the title that
                // onSaveInstanceState later preserves.
                actionBar.setTitle("پرداخت");
                //__________________________________________________________________________________
                break;

            // From here on, most cases follow one pattern with no arguments bundle: create the
            // fragment, replace whatever is in flDetail, record the transaction on the back stack
            // with no name, commit, and set a fixed title.
            case "SettingFragment":
                //______SettingFragment_____________________________________________________________
                SettingFragment overallSettingFragment = new SettingFragment();
                // With an empty tag, none of these fragments can be found by a distinct tag;
                // addToBackStack records even this first and only transaction.
                getSupportFragmentManager().beginTransaction().replace(R.id.flDetail, overallSettingFragment, "").addToBackStack((String) null).commit();
                //set title
                ActionBar settingActionbar = getSupportActionBar();
                // Titles are literal strings in code rather than string resources, so changing the
                // wording means editing each case here.
                settingActionbar.setTitle("تنظیمات");
                //__________________________________________________________________________________
                break;

            // No extras from the intent are forwarded, so this fragment is created without an
            // arguments bundle.
            case "BuyTravelInsuranceFragment":
                //______BuyTravelInsuranceFragment________________________________________
                BuyTravelInsuranceFragment buyTravelInsuranceFragment = new BuyTravelInsuranceFragment();
                getSupportFragmentManager().beginTransaction().replace(R.id.flDetail, buyTravelInsuranceFragment, "").addToBackStack((String) null).commit();
                //set title
                ActionBar buyTravelInsuranceActionbar = getSupportActionBar();
                buyTravelInsuranceActionbar.setTitle("خرید بیمه سفر");
                //__________________________________________________________________________________
                break;

            case "ReferrerFragment":
                //______ReferrerFragment________________________________________
                ReferrerFragment referrerFragment = new ReferrerFragment();
                // commit() schedules the transaction instead of running it at once, and it throws
                // IllegalStateException if called after the activity state is saved; here it runs
                // inside onCreate, before any save.
                getSupportFragmentManager().beginTransaction().replace(R.id.flDetail, referrerFragment, "").addToBackStack((String) null).commit();
                //set title
                ActionBar referrerFragmentActionbar = getSupportActionBar();
                referrerFragmentActionbar.setTitle("ثبت معرف");
                //__________________________________________________________________________________
                break;
            //__________________________________________________________________________________
            case "IntroduceToFriendsFragment":
                //______IntroduceToFriendsFragment_____________________________________
                IntroduceToFriendsFragment introduceToFriendsFragment = new IntroduceToFriendsFragment();
                getSupportFragmentManager().beginTransaction().replace(R.id.flDetail, introduceToFriendsFragment, "").addToBackStack((String) null).commit();
                //set title
                ActionBar introduceToFriendsFragmentActionbar = getSupportActionBar();
                introduceToFriendsFragmentActionbar.setTitle("معرفی به دوستان");
                //__________________________________________________________________________________
                break;
            case "BechinCoinInvoicesFragment":
                //______BechinCoinInvoicesFragment_______________________________________
                BechinCoinInvoicesFragment bechinCoinInvoicesFragment = new BechinCoinInvoicesFragment();
                getSupportFragmentManager().beginTransaction().replace(R.id.flDetail, bechinCoinInvoicesFragment, "").addToBackStack((String) null).commit();
                //set title
                ActionBar bechinCoinInvoicesFragmentActionbar = getSupportActionBar();
                bechinCoinInvoicesFragmentActionbar.setTitle("صورتحساب کلید های من");
                //__________________________________________________________________________________
                break;
            // The two SIM card screens are separate cases with separate fragments and titles, and
            // neither receives extras from the intent.
            case "BuySIMCardInternetPackageFragment":
                //______BuySIMCardInternetPackageFragment_______________________________________
                BuySIMCardInternetPackageFragment buySIMCardInternetPackageFragment = new BuySIMCardInternetPackageFragment();
                getSupportFragmentManager().beginTransaction().replace(R.id.flDetail, buySIMCardInternetPackageFragment, "").addToBackStack((String) null).commit();
                //set title
                ActionBar buySIMCardInternetPackageFragmentActionbar = getSupportActionBar();
                buySIMCardInternetPackageFragmentActionbar.setTitle("خرید بسته اینترنت");
                //__________________________________________________________________________________
                break;
            case "BuySIMCardRechargeFragment":
                //______BuySIMCardRechargeFragment_______________________________________
                BuySIMCardRechargeFragment buySIMCardRechargeFragment = new BuySIMCardRechargeFragment();
                getSupportFragmentManager().beginTransaction().replace(R.id.flDetail, buySIMCardRechargeFragment, "").addToBackStack((String) null).commit();
                //set title
                ActionBar buySIMCardRechargeFragmentActionbar = getSupportActionBar();
                buySIMCardRechargeFragmentActionbar.setTitle("خرید شارژ");
                //__________________________________________________________________________________
                break;
            // This is separate from the PaymentPayFragment case above: this payment screen gets no
            // brand or wallet extras and has its own title.
            case "PaymentFragment":
                //______PaymentFragment_______________________________________
                PaymentFragment paymentFragment = new PaymentFragment();
                getSupportFragmentManager().beginTransaction().replace(R.id.flDetail, paymentFragment, "").addToBackStack((String) null).commit();
                //set title
                ActionBar paymentFragmentActionbar = getSupportActionBar();
                paymentFragmentActionbar.setTitle("پرداخت با امتیاز");
                //__________________________________________________________________________________
                break;
            // LotteryFragment gets no arguments, while the LotteryItemFragment case below receives
            // the chosen lottery's ID and takes its title from the caller.
            case "LotteryFragment":
                //______LotteryFragment_______________________________________
                LotteryFragment lotteryFragment = new LotteryFragment();
                getSupportFragmentManager().beginTransaction().replace(R.id.flDetail, lotteryFragment, "").addToBackStack((String) null).commit();
                //set title
                ActionBar lotteryFragmentActionbar = getSupportActionBar();
                lotteryFragmentActionbar.setTitle("قرعه کشی");
                //__________________________________________________________________________________
                break;
            // This case needs two extras from the intent: "LotteryID" for the fragment and
            // "LotteryTitle" for the toolbar.
            case "LotteryItemFragment":
                //______LotteryItemFragment_____________________________________________________________
                LotteryItemFragment lotteryItemFragment = new LotteryItemFragment();
                //set data
                Bundle transLotteryItemBundle = new Bundle();
                // getInt yields 0 for an absent "LotteryID", so a missing ID reaches the fragment
                // as lottery 0 rather than failing here.
                transLotteryItemBundle.putInt("LotteryID", mData.getInt("LotteryID"));
                // The arguments are attached before the commit below, as the fragment must not yet
                // be added when they are set.
                lotteryItemFragment.setArguments(transLotteryItemBundle);
                //replace fragment
                getSupportFragmentManager().beginTransaction().replace(R.id.flDetail, lotteryItemFragment, "").addToBackStack((String) null).commit();
                //set title
                ActionBar lotteryItemActionbar = getSupportActionBar();
                // Unlike the fixed titles elsewhere, this one comes from the caller's
                // "LotteryTitle" extra; if that extra is absent, getString returns null and
                // setTitle receives null.
                lotteryItemActionbar.setTitle(mData.getString("LotteryTitle"));
                //__________________________________________________________________________________
                break;
            //__________________________________________________________________________________
            case "ChargingWalletFragment":
                //______ChargingWalletFragment_______________________________________
                ChargingWalletFragment chargingWalletFragment = new ChargingWalletFragment();
                getSupportFragmentManager().beginTransaction().replace(R.id.flDetail, chargingWalletFragment, "").addToBackStack((String) null).commit();
                //set title
                ActionBar chargingWalletFragmentActionbar = getSupportActionBar();
                chargingWalletFragmentActionbar.setTitle("شارژ کیف پول");
                //__________________________________________________________________________________
                break;
            //__________________________________________________________________________________
            case "AccountsFragment":
                //______AccountsFragment_______________________________________
                AccountsFragment accountsFragment = new AccountsFragment();
                getSupportFragmentManager().beginTransaction().replace(R.id.flDetail, accountsFragment, "").addToBackStack((String) null).commit();
                //set title
                ActionBar accountsFragmentActionbar = getSupportActionBar();
                accountsFragmentActionbar.setTitle("موجودی");
                //__________________________________________________________________________________
                break;
            //__________________________________________________________________________________
            case "BechinWinnerFragment":
                //______BechinWinnerFragment_______________________________________
                BechinWinnerFragment bechinWinnerFragment = new BechinWinnerFragment();
                getSupportFragmentManager().beginTransaction().replace(R.id.flDetail, bechinWinnerFragment, "").addToBackStack((String) null).commit();
                //set title
                ActionBar bechinWinnerFragmentActionbar = getSupportActionBar();
                bechinWinnerFragmentActionbar.setTitle("لیست برنده ها");
                //__________________________________________________________________________________
                break;
            //__________________________________________________________________________________
            case "BechinMapFragment":
                //______BechinMapFragment_______________________________________
                BechinMapFragment bechinMapFragment = new BechinMapFragment();
                getSupportFragmentManager().beginTransaction().replace(R.id.flDetail, bechinMapFragment, "").addToBackStack((String) null).commit();
                //set title
                ActionBar bechinMapFragmentActionbar = getSupportActionBar();
                bechinMapFragmentActionbar.setTitle("نقشه گنج");
                //__________________________________________________________________________________
                break;
            //__________________________________________________________________________________
            case "BechinCoinBuyFragment":
                //______BechinCoinBuyFragment_______________________________________
                BechinCoinBuyFragment bechinCoinBuyFragment = new BechinCoinBuyFragment();
                getSupportFragmentManager().beginTransaction().replace(R.id.flDetail, bechinCoinBuyFragment, "").addToBackStack((String) null).commit();
                //set title
                ActionBar bechinCoinBuyFragmentActionbar = getSupportActionBar();
                bechinCoinBuyFragmentActionbar.setTitle("خرید کلید");
                //__________________________________________________________________________________
                break;
            //__________________________________________________________________________________
            case "BechinGiftsMapFragment":
                //______BechinGiftsMapFragment_______________________________________
                BechinGiftsMapFragment bechinGiftsMapFragment = new BechinGiftsMapFragment();
                //set data
                Bundle transGiftsMapBundle = new Bundle();
                // Both coordinates are copied as doubles under the names they arrived with;
                // getDouble yields 0.0 for a missing key, so absent coordinates reach the fragment
                // as 0.0 instead of causing an error.
                transGiftsMapBundle.putDouble("AddressLocationX", mData.getDouble("AddressLocationX"));
                transGiftsMapBundle.putDouble("AddressLocationY", mData.getDouble("AddressLocationY"));
                // The coordinates are attached before the transaction, so a recreated fragment
                // finds them in its arguments too.
                bechinGiftsMapFragment.setArguments(transGiftsMapBundle);
                //replace fragment
                getSupportFragmentManager().beginTransaction().replace(R.id.flDetail, bechinGiftsMapFragment, "").addToBackStack((String) null).commit();
                //set title
                ActionBar bechinGiftsMapFragmentActionbar = getSupportActionBar();
                bechinGiftsMapFragmentActionbar.setTitle("موقعیت جغرافیایی فروشگاه");
                //__________________________________________________________________________________
                break;
            //__________________________________________________________________________________
            case "BechinGiftsFragment":
                //______BechinGiftsFragment_______________________________________
                BechinGiftsFragment bechinGiftsFragment = new BechinGiftsFragment();
                getSupportFragmentManager().beginTransaction().replace(R.id.flDetail, bechinGiftsFragment, "").addToBackStack((String) null).commit();
                //set title
                ActionBar bechinGiftsFragmentActionbar = getSupportActionBar();
                bechinGiftsFragmentActionbar.setTitle("لیست جوایز");
                //__________________________________________________________________________________
                break;
            //__________________________________________________________________________________
            case "BechinHomeFragment":
                //______BechinHomeFragment_______________________________________
                BechinHomeFragment bechinHomeFragment = new BechinHomeFragment();
                getSupportFragmentManager().beginTransaction().replace(R.id.flDetail, bechinHomeFragment, "").addToBackStack((String) null).commit();
                //set title
                ActionBar bechinHomeFragmentActionbar = getSupportActionBar();
                bechinHomeFragmentActionbar.setTitle("گنج یاب");
                //__________________________________________________________________________________
                break;
            //__________________________________________________________________________________
            case "ChangePassAppFragment":
                //______ChangePassAppFragment_______________________________________
                ChangePassAppFragment changePassAppFragment = new ChangePassAppFragment();
                getSupportFragmentManager().beginTransaction().replace(R.id.flDetail, changePassAppFragment, "").addToBackStack((String) null).commit();
                //set title
                ActionBar changePassAppFragmentActionbar = getSupportActionBar();
                changePassAppFragmentActionbar.setTitle("تغییر کلمه عبور");
                //__________________________________________________________________________________
                break;
            //__________________________________________________________________________________
            case "SupportFragment":
                //______SupportFragment_______________________________________
                SupportFragment supportFragment = new SupportFragment();
                // SupportFragment, SupportNewFragment and SupportItemFragment are separate cases,
                // and only SupportItemFragment receives an ID from the intent.
                getSupportFragmentManager().beginTransaction().replace(R.id.flDetail, supportFragment, "").addToBackStack((String) null).commit();
                //set title
                ActionBar supportFragmentActionbar = getSupportActionBar();
                supportFragmentActionbar.setTitle("پشتیبانی");
                //__________________________________________________________________________________
                break;
            //__________________________________________________________________________________
            case "ProfileFragment":
                //______ProfileFragment_______________________________________
                ProfileFragment profileFragment = new ProfileFragment();
                getSupportFragmentManager().beginTransaction().replace(R.id.flDetail, profileFragment, "").addToBackStack((String) null).commit();
                //set title
                ActionBar profileFragmentActionbar = getSupportActionBar();
                profileFragmentActionbar.setTitle("پروفایل");
                //__________________________________________________________________________________
                break;
            //__________________________________________________________________________________
            case "EventsFragment":
                //______EventsFragment_______________________________________
                EventsFragment eventsFragment = new EventsFragment();
                getSupportFragmentManager().beginTransaction().replace(R.id.flDetail, eventsFragment, "").addToBackStack((String) null).commit();
                //set title
                ActionBar EventsFragmentActionbar = getSupportActionBar();
                EventsFragmentActionbar.setTitle("رویدادها");
                //__________________________________________________________________________________
                break;
            case "CardManagementFragment":
                //______CardManagementFragment_______________________________________
                CardManagementFragment cardManagementFragment = new CardManagementFragment();
                getSupportFragmentManager().beginTransaction().replace(R.id.flDetail, cardManagementFragment, "").addToBackStack((String) null).commit();
                //set title
                ActionBar cardManagementFragmentActionbar = getSupportActionBar();
                cardManagementFragmentActionbar.setTitle("مدیریت کارت");
                //__________________________________________________________________________________
                break;
            //__________________________________________________________________________________
            case "InvoicesFilterFragment":
                //______InvoicesFilterFragment_____________________________________________________________
                InvoicesFilterFragment invoicesFilterFragment = new InvoicesFilterFragment();
                //set data
                Bundle InvoicesFilterFragmentBundle = new Bundle();
                // "Mode" is forwarded as a string, or as null if absent; this activity does not
                // check its value.
                InvoicesFilterFragmentBundle.putString("Mode", mData.getString("Mode"));
                // The mode is attached before the commit, while the fragment is still unadded.
                invoicesFilterFragment.setArguments(InvoicesFilterFragmentBundle);
                //replace fragment
                getSupportFragmentManager().beginTransaction().replace(R.id.flDetail, invoicesFilterFragment, "").addToBackStack((String) null).commit();
                //set title
                ActionBar invoicesFilterFragmentActionbar = getSupportActionBar();
                invoicesFilterFragmentActionbar.setTitle("جستجوی صورتحساب");
                //__________________________________________________________________________________
                break;
            //__________________________________________________________________________________
            case "InvoicesFragment":
                //______InvoicesFragment_____________________________________________________________
                InvoicesFragment invoicesFragment = new InvoicesFragment();
                //set data
                Bundle transInvoiceBundle = new Bundle();
                // The four invoice extras are copied one by one, so only the keys listed here
                // reach the fragment; a new value put by a caller must also be copied here.
                transInvoiceBundle.putString("CardNo", mData.getString("CardNo"));
                // getBoolean defaults to false, so an intent that omits "IsHighestTransactions"
                // passes false.
                transInvoiceBundle.putBoolean("IsHighestTransactions", mData.getBoolean("IsHighestTransactions"));
                // Both dates travel as strings, in whatever format the caller chose; nothing here
                // parses or checks them.
                transInvoiceBundle.putString("FromDate", mData.getString("FromDate"));
                transInvoiceBundle.putString("ToDate", mData.getString("ToDate"));
                // The bundle is attached before the transaction below is committed.
                invoicesFragment.setArguments(transInvoiceBundle);
                //replace fragment
                getSupportFragmentManager().beginTransaction().replace(R.id.flDetail, invoicesFragment, "").addToBackStack((String) null).commit();
                //set title
                ActionBar invoicesFragmentActionbar = getSupportActionBar();
                invoicesFragmentActionbar.setTitle("صورتحساب");
                //__________________________________________________________________________________
                break;
            case "EventsItemFragment":
                //______EventsItemFragment_____________________________________________________________
                EventsItemFragment eventsItemFragment = new EventsItemFragment();
                //set data
                Bundle transEventsItemBundle = new Bundle();
                // getInt returns the default 0 when "ID" is missing, and also when it was put
                // under another type such as a long or a string, so the caller must put it as an
                // int.
                transEventsItemBundle.putInt("ID", mData.getInt("ID"));
                // The ID is attached before the fragment is added by the commit below.
                eventsItemFragment.setArguments(transEventsItemBundle);
                //replace fragment
                getSupportFragmentManager().beginTransaction().replace(R.id.flDetail, eventsItemFragment, "").addToBackStack((String) null).commit();
                //set title
                ActionBar eventsItemActionbar = getSupportActionBar();
                // This is the same title text as the EventsFragment case, so the toolbar alone
                // does not tell the event list from a single event.
                eventsItemActionbar.setTitle("رویدادها");
                //__________________________________________________________________________________
                break;
            //__________________________________________________________________________________
            case "SupportNewFragment":
                //______SupportNewFragment________________________________________
                SupportNewFragment supportNewFragment = new SupportNewFragment();
                // The new-ticket screen gets no extras, unlike SupportItemFragment below, which
                // needs a ticket ID.
                getSupportFragmentManager().beginTransaction().replace(R.id.flDetail, supportNewFragment, "").addToBackStack((String) null).commit();
                //set title
                ActionBar supportNewFragmentActionbar = getSupportActionBar();
                supportNewFragmentActionbar.setTitle("ایجاد تیکت جدید");
                //__________________________________________________________________________________
                break;
            //__________________________________________________________________________________
            case "SupportItemFragment":
                //______SupportItemFragment_____________________________________________________________
                SupportItemFragment supportItemFragment = new SupportItemFragment();
                //set data
                Bundle transSupportItemBundle = new Bundle();
                // TicketID is read as a long, unlike the int IDs of the lottery and event screens;
                // a value put as an int under this key would be read here as 0, because the types
                // must match.
                transSupportItemBundle.putLong("TicketID", mData.getLong("TicketID"));
                // The ticket ID is attached before the commit, while the fragment is not yet
                // added.
                supportItemFragment.setArguments(transSupportItemBundle);
                //replace fragment
                getSupportFragmentManager().beginTransaction().replace(R.id.flDetail, supportItemFragment, "").addToBackStack((String) null).commit();
                //set title
                ActionBar supportItemFragmentActionbar = getSupportActionBar();
                // This shares its title with the SupportFragment case.
                supportItemFragmentActionbar.setTitle("پشتیبانی");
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

    //  onSaveInstanceState method, keeps the title for the recreated activity
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // super saves the fragment manager's state, including the back stack, along with the view
        // state; the title is added to the same bundle.
        super.onSaveInstanceState(outState);
        // The title is stored under "Title" for onCreate's restore path, which skips the switch
        // and so would otherwise set no title; this covers caller-supplied titles such as the
        // lottery title too.
        outState.putCharSequence("Title", getSupportActionBar().getTitle());
    }

    //__________________________________________________________________________________________
    //  onCreateOptionsMenu method, create main menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.toolbar_detail, menu);
        // Returning true makes the inflated menu show in the toolbar that onCreate installed as
        // the action bar.
        return true;
    }

    //  onOptionsItemSelected method
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // the back item of the toolbar closes this activity
        int id = item.getItemId();
        //noinspection SimplifiableIfStatement
        if (id == R.id.action_back) {
           // finish() closes the activity outright, however many fragment transactions sit on the
           // back stack.
           finish();
            // Returning true marks the item as handled, so the default handling below is skipped.
            return true;
        }
        // Any other item, such as the home button, goes to the default handling.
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
            // The back key finishes the whole activity; back stack entries are not popped one by
            // one here.
            finish();
        }
        // super still runs for every key, the back key included, and its result is returned
        // unchanged.
        return super.onKeyDown(keyCode, event);
    }



/**
 * Calligraphy must wrap the base context here, before onCreate inflates any layout, so that its
 * font handling reaches the views inflated in this activity.
 */
@Override
protected void attachBaseContext(Context newBase) {
        // The wrapped context replaces newBase as the base that all later resource and inflater
        // lookups of this activity go through.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
        }
}
