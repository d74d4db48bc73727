/*
 * Builds the home dashboard: a fixed grid of fourteen menu tiles, an image slider, a
 * wallet-balance strip and a gift-coin button. Every server request goes through loadData, which
 * checks connectivity first; otherwise it offers a dialog whose confirm retries the same action.
 * The dashboard request fills static fields on AppUtils and then runs updateNavHeader, which calls
 * setupSlider, which in turn requests the wallet balance. That makes the order dashboard, then
 * slider, then balance. OkHttp delivers responses on a background thread, so every view or dialog
 * change is posted through activity.runOnUiThread.
 */
package norrovan.pki.ParhamKish.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.navigation.NavigationView;
import com.smarteist.autoimageslider.SliderView;
import com.smarteist.autoimageslider.IndicatorAnimations;
import com.smarteist.autoimageslider.SliderAnimations;

import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.RequestBody;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.util.ArrayList;

import norrovan.pki.ParhamKish.R;
import norrovan.pki.ParhamKish.adapter.HomeAdapter;
import norrovan.pki.ParhamKish.adapter.SliderAdapter;
import norrovan.pki.ParhamKish.activity.DetailActivity;
import norrovan.pki.ParhamKish.activity.PlacesActivity;
import norrovan.pki.ParhamKish.activity.ShopsActivity;
import norrovan.pki.ParhamKish.callbacks.ConfirmCancelCallback;
import norrovan.pki.ParhamKish.dialog.MessageDialog;
import norrovan.pki.ParhamKish.model.CardBalance;
import norrovan.pki.ParhamKish.model.HomeItem;
import norrovan.pki.ParhamKish.model.ShopPhoto;
import norrovan.pki.ParhamKish.others.AppUtils;
import norrovan.pki.ParhamKish.others.ImageUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds no data of its own beyond view references. Member, account and slider data live in static
 * AppUtils fields, so they survive this fragment being recreated.
 */
public class HomeFragment extends Fragment {
    /**
     * Captured in onCreateView and used later by the asynchronous callbacks to show dialogs and
     * post work to the UI thread.
     */
    Context context;
    Activity activity;

    View rootView;
    /**
     * Together with walletBalanceView and refreshView, these three views share one spot: during a
     * balance fetch the loading animation shows, and each outcome replaces it with either the
     * balance text or the refresh icon.
     */
    private LottieAnimationView loadingView;
    private TextView walletBalanceView;
    private ImageView refreshView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // setupViews must run before any fetch, because the balance callbacks touch loadingView,
        // walletBalanceView and refreshView, which are only assigned there.
        rootView = inflater.inflate(R.layout.fragment_home, container, false);
        activity = getActivity();
        context = getContext();
        setupViews();

        // Load the dashboard only if the member info has not been fetched yet
        if (AppUtils.customerId == 0)
            loadData("GetDashboard");
        else
            setupSlider();

        return rootView;
    }

    /**
     * Binds the click handlers and fills the grid. Each HomeItem's first argument is the tag
     * handed back by the adapter listener, and onMenuItemSelected switches on it. A new tile
     * therefore needs a matching case there, or tapping it does nothing.
     */
    private void setupViews() {
        LottieAnimationView giftCoinView = rootView.findViewById(R.id.lavGiftCoin);
        giftCoinView.setOnClickListener(this::onGiftCoinClick);

        loadingView = rootView.findViewById(R.id.lavLoading);

        walletBalanceView = rootView.findViewById(R.id.tvWalletBalance);

        refreshView = rootView.findViewById(R.id.imgRefresh);

        LinearLayout walletBalanceLayout = rootView.findViewById(R.id.btnWalletBalance);
        walletBalanceLayout.setOnClickListener(this::onWalletBalanceClick);

        ArrayList<HomeItem> items = new ArrayList<>();
        items.add(new HomeItem(1, "شورای شهر", R.drawable.ic_home_btn_shora));
        items.add(new HomeItem(2, "سامانه 137", R.drawable.ic_home_btn_137));
        items.add(new HomeItem(3, "خدمات شهروندی", R.drawable.ic_home_btn_shahrdari));
        items.add(new HomeItem(4, "شهرداری", R.drawable.ic_home_btn_shahrdari));
        items.add(new HomeItem(5, "آرامستان", R.drawable.ic_home_btn_test_10));
        items.add(new HomeItem(6, "اماکن دیدنی", R.drawable.ic_home_btn_test_3));
        items.add(new HomeItem(7, "مدیریت کارت", R.drawable.ic_home_btn_test_7));
        items.add(new HomeItem(8, "پذیرندگان", R.drawable.ic_home_btn_test_9));
        items.add(new HomeItem(9, "گنج یاب", R.drawable.ic_home_btn_test_2));
        items.add(new HomeItem(10, "نقشه گنج", R.drawable.ic_home_btn_test_1));
        items.add(new HomeItem(11, "برنده ها", R.drawable.ic_home_btn_test_6));
        items.add(new HomeItem(12, "خرید شارژ", R.drawable.ic_home_btn_test_5));
        items.add(new HomeItem(13, "خرید بسته اینترنت", R.drawable.ic_home_btn_test_4));
        items.add(new HomeItem(14, "خرید بیمه سفر", R.drawable.ic_home_btn_test_8));
        // One Intent is shared by every DetailActivity tile. Reusing it works because each case
        // overwrites the same "FragmentName" extra before starting it.
        Intent detailIntent = new Intent(getActivity(), DetailActivity.class);

        HomeAdapter adapter = new HomeAdapter(context, items);
        adapter.setHomeListener(tag -> this.onMenuItemSelected(detailIntent, tag));

        GridView homeListView = rootView.findViewById(R.id.gvMain);
        homeListView.setAdapter(adapter);
    }

    private void onGiftCoinClick(View view) {
        loadData("GetChanceCoin");
    }

    /**
     * Hides both the text and the refresh icon and shows the loading animation before the request.
     * Every fetchRemainCard outcome later hides the animation again, so this is also how the user
     * retries after a failure.
     */
    private void onWalletBalanceClick(View view) {
        refreshView.setVisibility(View.GONE);
        walletBalanceView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        loadData("GetWalletBalance");
    }

    /**
     * Tags 1 to 5 hand a web address to whatever app handles ACTION_VIEW. Tags 6 and 8 open their
     * own activities. The rest open DetailActivity, whose "FragmentName" extra names the screen it
     * should host. A tag outside 1 to 14 falls through the switch silently.
     */
    private void onMenuItemSelected(Intent detailIntent, int tag) {
        Intent i;

        switch (tag) {
            case 1:
                i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://council.city.example"));
                startActivity(i);

                break;
            case 2:
                i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://203.0.113.10:8037"));
                startActivity(i);

                break;
            case 3:
                i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://203.0.113.10:8024/ugp/general"));
                startActivity(i);

                break;
            case 4:
                i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://city.example"));
                startActivity(i);

                break;
            case 5:
                i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://aramestan.city.example"));
                startActivity(i);

                break;
            case 6:
                startActivity(new Intent(context, PlacesActivity.class));
                break;
            case 7:
                detailIntent.putExtra("FragmentName", "CardManagementFragment");
                startActivity(detailIntent);

                break;
            case 8:
                startActivity(new Intent(context, ShopsActivity.class));
                break;
            case 9:
                detailIntent.putExtra("FragmentName", "BechinHomeFragment");
                startActivity(detailIntent);

                break;
            case 10:
                detailIntent.putExtra("FragmentName", "BechinMapFragment");
                startActivity(detailIntent);

                break;
            case 11:
                detailIntent.putExtra("FragmentName", "BechinWinnerFragment");
                startActivity(detailIntent);

                break;
            case 12:
                detailIntent.putExtra("FragmentName", "BuySIMCardRechargeFragment");
                startActivity(detailIntent);

                break;
            case 13:
                detailIntent.putExtra("FragmentName", "BuySIMCardInternetPackageFragment");
                startActivity(detailIntent);

                break;
            case 14:
                detailIntent.putExtra("FragmentName", "BuyTravelInsuranceFragment");
                startActivity(detailIntent);

                break;
        }
    }

    /**
     * Dispatches on the action string; an unrecognised action does nothing in either branch. When
     * offline, the dialog's confirm calls loadData again with the same action, so connectivity is
     * checked afresh on each retry. Cancel leaves the screen as it is, with no further request.
     */
    private void loadData(final String action) {
        if (AppUtils.isConnected()) {
            switch (action) {
                case "GetDashboard":
                    fetchDashboard();

                    break;
                case "GetWalletBalance":
                    fetchRemainCard();

                    break;
                case "GetChanceCoin":
                    fetchChanceCoin();

                    break;
            }
        } else {
            AppUtils.noConnectionDialog(context).setListener(new ConfirmCancelCallback() {
                @Override
                public void onConfirm() {
                    switch (action) {
                        case "GetDashboard":
                            loadData("GetDashboard");

                            break;
                        case "GetWalletBalance":
                            loadData("GetWalletBalance");

                            break;
                        case "GetChanceCoin":
                            loadData("GetChanceCoin");

                            break;
                    }
                }

                @Override
                public void onCancel() {

                }
            }).show();
        }
    }

    /**
     * Turns on the shared loading indicator, which is only turned off in updateNavHeader after a
     * fully parsed success. Every other outcome leaves it to the dialogs that follow.
     */
    private void fetchDashboard() {
        AppUtils.showLoading(context, true);

        // The session token is wrapped in a one-key JSON object and sent as the Authorization
        // header value.
        String authToken = "{\"Token\" : \"" + AppUtils.sessionToken + "\"}";
        // Device information sent as the request body
        String rawData = "{\"MacAddress\" : \"" + AppUtils.macAddress + "\",\"Browser\" : \"" +
                AppUtils.deviceManufacturer + "\",\"BrowserVersion\" : \"" +
                AppUtils.deviceModel + "\",\"OS\" : \"Android\",\"OSVersion\" : \"" +
                AppUtils.osVersion + "\",\"Resolution\" : \"" +
                AppUtils.screenResolution + "\",\"IP\" : \"" + AppUtils.ipAddress + "\"}";

        // The body is the device-description JSON built by string concatenation above, sent with
        // AppUtils.JSON_MEDIA_TYPE.
        final RequestBody requestBody = RequestBody.create(AppUtils.JSON_MEDIA_TYPE, rawData);
        // header() replaces any existing value for its name while addHeader() appends. The two
        // names differ, so both headers are sent once.
        final Request request = new Request.Builder()
                .url("https://api.city.example/ClubAPI/GetDashboard")
                .header("Authentication", "{\"PrivateKey\" : \"YOUR_PRIVATE_KEY\"}")
                .addHeader("Authorization", authToken)
                .post(requestBody).build();

        final Callback callback = new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                // onFailure runs on an OkHttp worker thread when no response arrives, so the retry
                // dialog is posted to the UI thread.
                activity.runOnUiThread(this::retryAfterFailure);
            }

            private void retryAfterFailure() {
                AppUtils.serverErrorDialog(context).setListener(new ConfirmCancelCallback() {
                    @Override
                    public void onConfirm() {
                        loadData("GetDashboard");
                    }

                    @Override
                    public void onCancel() {

                    }
                }).show();
            }

            @Override
            public void onResponse(Call call, Response response) {
                // A non-2xx HTTP status skips parsing and goes straight to the server-error retry
                // dialog.
                if (response.isSuccessful()) {
                    final JSONObject jObject;
                    int returnValue;
                    final String errorMessage;

                    // Any failure while reading the body or finding Result.ReturnValue and
                    // Result.ReturnValueMessage, such as bad JSON or a missing key, lands in the
                    // catch block. That shows a retry dialog and stops.
                    try {
                        assert response.body() != null;
                        jObject = new JSONObject(response.body().string());

                        returnValue = jObject.getJSONObject("Result").getInt("ReturnValue");
                        errorMessage = jObject.getJSONObject("Result").getString("ReturnValueMessage");
                    } catch (Exception ex) {
                        activity.runOnUiThread(this::retryAfterParseError);
                        return;
                    }

                    // ReturnValue 0 means success. 3000 and 4000 show the server's message through
                    // showErrorDialog without a retry. Any other code shows the message in a
                    // warning dialog whose confirm repeats the dashboard request.
                    switch (returnValue) {
                        case 0:
                            try {
                                // Copies the Account, MemberInfo, Notification and Slider sections
                                // into AppUtils statics that other screens read. Fields are
                                // assigned one by one, so a missing key stops the copy partway
                                // through.
                                AppUtils.sumCredit = jObject.getJSONObject("Account").getInt("SumCredit");
                                AppUtils.sumDebit = jObject.getJSONObject("Account").getInt("SumDebit");
                                AppUtils.remain = jObject.getJSONObject("Account").getInt("Remain");
                                AppUtils.level = jObject.getJSONObject("Account").getInt("level");
                                AppUtils.levelName = jObject.getJSONObject("Account").getString("levelName");
                                AppUtils.unitType = jObject.getJSONObject("Account").getString("UnitType");
                                AppUtils.referralLink = jObject.getJSONObject("Account").getString("RefID");
                                // Assigning a non-zero customerId is what makes the next
                                // onCreateView skip the dashboard request and reuse the cached
                                // data.
                                AppUtils.customerId = jObject.getJSONObject("MemberInfo").getLong("CustomerID");
                                AppUtils.firstName = jObject.getJSONObject("MemberInfo").getString("FirstName");
                                AppUtils.lastName = jObject.getJSONObject("MemberInfo").getString("LastName");
                                AppUtils.photo = jObject.getJSONObject("MemberInfo").getString("Photo");
                                AppUtils.genderName = jObject.getJSONObject("MemberInfo").getString("GenderName");
                                AppUtils.barcodeImage = jObject.getJSONObject("MemberInfo").getString("BarcodeImage");
                                AppUtils.notificationCount = jObject.getJSONObject("Notification").getInt("NumberNotification");
                                AppUtils.sliderPhotos = ShopPhoto.parseList(jObject.getJSONArray("Slider"));
                            } catch (Exception e) {
                                activity.runOnUiThread(this::retryAfterAccountError);
                                return;
                            }

                            // The nav header and slider are only refreshed once every field above
                            // has been copied.
                            activity.runOnUiThread(this::onDashboardLoaded);

                            break;
                        case 3000:
                            AppUtils.showErrorDialog(activity, errorMessage);
                            break;
                        case 4000:
                            AppUtils.showErrorDialog(activity, errorMessage);
                            break;
                        default:
                            activity.runOnUiThread(() -> showServerMessage(errorMessage));
                            break;
                    }
                } else {
                    // Reached for HTTP error statuses; confirm retries the whole dashboard request
                    // through loadData.
                    activity.runOnUiThread(this::retryAfterServerError);
                }
            }

            private void retryAfterParseError() {
                AppUtils.serverErrorDialog(context).setListener(new ConfirmCancelCallback() {
                    @Override
                    public void onConfirm() {
                        loadData("GetDashboard");
                    }

                    @Override
                    public void onCancel() {

                    }
                }).show();
            }

            private void retryAfterAccountError() {
                AppUtils.serverErrorDialog(context).setListener(new ConfirmCancelCallback() {
                    @Override
                    public void onConfirm() {
                        loadData("GetDashboard");
                    }

                    @Override
                    public void onCancel() {

                    }
                }).show();
            }

            // Hands off to updateNavHeader, which also builds the slider and starts the
            // wallet-balance fetch.
            private void onDashboardLoaded() {
                updateNavHeader();
            }

            private void showServerMessage(String errorMessage) {
                AppUtils.warningDialog(getActivity(), errorMessage, true).setListener(new ConfirmCancelCallback() {
                    @Override
                    public void onConfirm() {
                        loadData("GetDashboard");
                    }

                    @Override
                    public void onCancel() {

                    }
                }).show();
            }

            private void retryAfterServerError() {
                AppUtils.serverErrorDialog(context).setListener(new ConfirmCancelCallback() {
                    @Override
                    public void onConfirm() {
                        loadData("GetDashboard");
                    }

                    @Override
                    public void onCancel() {

                    }
                }).show();
            }
        };

        // enqueue returns at once, and the callback above runs later on OkHttp's own thread.
        AppUtils.client.newCall(request).enqueue(callback);
    }

    /**
     * Fetches the card balance for the wallet strip. Unlike the other two requests it shows no
     * global loading indicator and no dialogs. Every failure just swaps the loading animation for
     * the refresh icon, and the user retries by tapping the wallet layout again.
     */
    private void fetchRemainCard() {
        String authToken = "{\"Token\" : \"" + AppUtils.sessionToken + "\"}";
        String rawData = "{\"MacAddress\" : \"" + AppUtils.macAddress + "\",\"Browser\" : \"" +
                AppUtils.deviceManufacturer + "\",\"BrowserVersion\" : \"" +
                AppUtils.deviceModel + "\",\"OS\" : \"Android\",\"OSVersion\" : \"" +
                AppUtils.osVersion + "\",\"Resolution\" : \"" +
                AppUtils.screenResolution + "\",\"IP\" : \"" + AppUtils.ipAddress + "\"}";

        final RequestBody requestBody = RequestBody.create(AppUtils.JSON_MEDIA_TYPE, rawData);
        final Request request = new Request.Builder()
                .url("https://api.city.example/ClubAPI/GetRemainCard")
                .header("Authentication", "{\"PrivateKey\" : \"YOUR_PRIVATE_KEY\"}")
                .addHeader("Authorization", authToken)
                .post(requestBody).build();

        final Callback callback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure gives the same visible result as every other failure path
                // here: animation hidden, refresh icon shown.
                activity.runOnUiThread(this::onNetworkFailure);
            }

            private void onNetworkFailure() {
                loadingView.setVisibility(View.GONE);
                refreshView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (response.isSuccessful()) {
                    final JSONObject jObject;
                    int returnValue;

                    try {
                        assert response.body() != null;
                        jObject = new JSONObject(response.body().string());

                        returnValue = jObject.getJSONObject("Result").getInt("ReturnValue");
                    } catch (Exception ignored) {
                        activity.runOnUiThread(this::onParseFailure);
                        return;
                    }

                    // Only ReturnValue 0 goes on to read the RemainCard array. Any other code is
                    // treated like an empty result.
                    if (returnValue == 0) {
                        activity.runOnUiThread(() -> showRemainBalance(jObject));
                    } else {
                        activity.runOnUiThread(this::onEmptyList);
                    }
                } else {
                    activity.runOnUiThread(this::onServerError);
                }
            }

            private void onParseFailure() {
                loadingView.setVisibility(View.GONE);
                refreshView.setVisibility(View.VISIBLE);
            }

            // Runs on the UI thread. An empty array shows the refresh icon instead of a balance.
            // Otherwise only the first parsed CardBalance is shown: its realRemain goes through
            // AppUtils.formatNumber and gets the currency word appended.
            private void showRemainBalance(JSONObject jObject) {
                try {
                    JSONArray jArray = jObject.getJSONArray("RemainCard");

                    loadingView.setVisibility(View.GONE);

                    if (jArray.length() == 0) {
                        refreshView.setVisibility(View.VISIBLE);
                    } else {
                        ArrayList<CardBalance> balances = CardBalance.parseList(jArray);

                        walletBalanceView.setText(String.format("%s ریال", AppUtils.formatNumber(balances.get(0).realRemain)));
                        walletBalanceView.setVisibility(View.VISIBLE);
                    }
                } catch (Exception ignored) {
                    // This method already runs on the UI thread, and runOnUiThread executes at
                    // once when called from that thread. A failure to read RemainCard or parse the
                    // list therefore resets the views immediately.
                    activity.runOnUiThread(this::onListError);
                }
            }

            private void onListError() {
                loadingView.setVisibility(View.GONE);
                refreshView.setVisibility(View.VISIBLE);
            }

            private void onEmptyList() {
                loadingView.setVisibility(View.GONE);
                refreshView.setVisibility(View.VISIBLE);
            }

            private void onServerError() {
                loadingView.setVisibility(View.GONE);
                refreshView.setVisibility(View.VISIBLE);
            }
        };

        // Can be started again while an earlier balance request is still pending. Each callback
        // only toggles the same three views, so whichever finishes last decides what is shown.
        AppUtils.client.newCall(request).enqueue(callback);
    }

    /**
     * Asks the server for a gift-coin result when the coin animation is tapped. The global loading
     * indicator is turned off only in showChanceCoinResult, after a ReturnValue of 0.
     */
    private void fetchChanceCoin() {
        AppUtils.showLoading(context, true);

        String authToken = "{\"Token\" : \"" + AppUtils.sessionToken + "\"}";
        String rawData = "{\"MacAddress\" : \"" + AppUtils.macAddress + "\",\"Browser\" : \"" +
                AppUtils.deviceManufacturer + "\",\"BrowserVersion\" : \"" +
                AppUtils.deviceModel + "\",\"OS\" : \"Android\",\"OSVersion\" : \"" +
                AppUtils.osVersion + "\",\"Resolution\" : \"" +
                AppUtils.screenResolution + "\",\"IP\" : \"" + AppUtils.ipAddress + "\"}";

        final RequestBody requestBody = RequestBody.create(AppUtils.JSON_MEDIA_TYPE, rawData);
        final Request request = new Request.Builder()
                .url("https://api.city.example/ClubAPI/GetChanceCoin")
                .header("Authentication", "{\"PrivateKey\" : \"YOUR_PRIVATE_KEY\"}")
                .addHeader("Authorization", authToken)
                .post(requestBody).build();

        final Callback callback = new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                activity.runOnUiThread(this::retryAfterFailure);
            }

            private void retryAfterFailure() {
                AppUtils.serverErrorDialog(context).setListener(new ConfirmCancelCallback() {
                    @Override
                    public void onConfirm() {
                        loadData("GetChanceCoin");
                    }

                    @Override
                    public void onCancel() {

                    }
                }).show();
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (response.isSuccessful()) {
                    final int returnValue;
                    final String errorMessage;

                    try {
                        assert response.body() != null;
                        JSONObject jObject = new JSONObject(response.body().string());

                        // The same Result fields are read as for the dashboard. Here
                        // ReturnValueMessage carries the text shown to the user on success too,
                        // not only on errors.
                        returnValue = jObject.getJSONObject("Result").getInt("ReturnValue");
                        errorMessage = jObject.getJSONObject("Result").getString("ReturnValueMessage");
                    } catch (Exception ex) {
                        activity.runOnUiThread(this::retryAfterParseError);
                        return;
                    }

                    // Codes follow the dashboard request: 0 succeeds, 3000 and 4000 show the
                    // message without retry, and anything else offers a retry that repeats the
                    // coin request.
                    switch (returnValue) {
                        case 0:
                            activity.runOnUiThread(() -> showChanceCoinResult(errorMessage));

                            break;
                        case 3000:
                            AppUtils.showErrorDialog(activity, errorMessage);
                            break;
                        case 4000:
                            AppUtils.showErrorDialog(activity, errorMessage);
                            break;
                        default:
                            activity.runOnUiThread(() -> showServerMessage(errorMessage));

                            break;
                    }
                } else {
                    activity.runOnUiThread(this::retryAfterServerError);
                }
            }

            private void retryAfterParseError() {
                AppUtils.serverErrorDialog(context).setListener(new ConfirmCancelCallback() {
                    @Override
                    public void onConfirm() {
                        loadData("GetChanceCoin");
                    }

                    @Override
                    public void onCancel() {

                    }
                }).show();
            }

            // Success shows the server's message in a MessageDialog whose confirm and cancel both
            // do nothing, so no further request follows.
            private void showChanceCoinResult(String errorMessage) {
                AppUtils.showLoading(context, false);
                new MessageDialog(activity, R.drawable.ic_warning_1, errorMessage, false, true)
                        .setListener(new ConfirmCancelCallback() {
                            @Override
                            public void onConfirm() {

                            }

                            @Override
                            public void onCancel() {

                            }
                        }).show();
            }

            // Confirm repeats the coin request through loadData, which re-checks connectivity
            // first.
            private void showServerMessage(String errorMessage) {
                AppUtils.warningDialog(getActivity(), errorMessage, true).setListener(new ConfirmCancelCallback() {
                    @Override
                    public void onConfirm() {
                        loadData("GetChanceCoin");
                    }

                    @Override
                    public void onCancel() {

                    }
                }).show();
            }

            private void retryAfterServerError() {
                AppUtils.serverErrorDialog(context).setListener(new ConfirmCancelCallback() {
                    @Override
                    public void onConfirm() {
                        loadData("GetChanceCoin");
                    }

                    @Override
                    public void onCancel() {

                    }
                }).show();
            }
        };

        AppUtils.client.newCall(request).enqueue(callback);
    }

    /**
     * Runs on the UI thread after a successful dashboard load. setupSlider runs first, which also
     * starts the wallet-balance request. The drawer header is then filled from the AppUtils fields
     * just stored, and finally the global loading indicator is turned off.
     */
    private void updateNavHeader() {
        setupSlider();

        // Looks up the hosting activity's NavigationView and takes its first header view. This
        // assumes the activity's layout contains nv_app with at least one header.
        NavigationView navigationView = activity.findViewById(R.id.nv_app);
        View headerLayout = navigationView.getHeaderView(0);
        TextView fullNameView = headerLayout.findViewById(R.id.tvFullName);
        TextView customerIdView = headerLayout.findViewById(R.id.tvCustomerCode);
        CircleImageView imageView = headerLayout.findViewById(R.id.imgUserMenu);

        // The name line is genderName, firstName and lastName joined by single spaces, in that
        // order.
        fullNameView.setText(String.format("%s %s %s", AppUtils.genderName, AppUtils.firstName, AppUtils.lastName));
        customerIdView.setText(String.format("شناسه مشتری : %s", Long.toString(AppUtils.customerId)));

        // When photo is null the image view keeps whatever it already shows. The gender-based
        // fallback only applies when decoding is attempted and fails.
        if (AppUtils.photo != null) {
            try {
                // requireNonNull turns a null result from decodeBitmap into an exception. A photo
                // string that decodes to nothing therefore takes the same fallback path as one
                // that throws.
                imageView.setImageBitmap(java.util.Objects.requireNonNull(ImageUtils.decodeBitmap(AppUtils.photo)));
            } catch (Exception ignored) {
                // Fall back to a default avatar matching the member's gender
                if (AppUtils.genderName.equals("خانم")) {
                    imageView.setImageDrawable(getResources().getDrawable(R.drawable.avatar_default_woman));
                } else {
                    imageView.setImageDrawable(getResources().getDrawable(R.drawable.avatar_default_men));
                }
            }
        }

        AppUtils.showLoading(context, false);
    }

    /**
     * Sizes and fills the slider from the cached AppUtils.sliderPhotos, then starts a
     * wallet-balance request. The balance is therefore refreshed every time the slider is set up,
     * whether after a fresh dashboard load or when onCreateView reuses cached data.
     */
    private void setupSlider() {
        SliderView sliderView = rootView.findViewById(R.id.sliderView);
        // The height comes from the screen width in pixels divided by 1.7 and cast to int, which
        // truncates. For example, 1080 px wide gives 635.29, so 635 px tall.
        double sliderHeight = context.getResources().getDisplayMetrics().widthPixels;
        sliderHeight = sliderHeight / 1.7d;

        ViewGroup.LayoutParams params = sliderView.getLayoutParams();
        params.height = (int) sliderHeight;
        sliderView.setLayoutParams(params);

        sliderView.setIndicatorAnimation(IndicatorAnimations.SWAP);
        sliderView.setSliderTransformAnimation(SliderAnimations.SIMPLETRANSFORMATION);
        // The adapter gets the static list as it is now. A later dashboard load reaches a new
        // adapter only because setupSlider is called again from updateNavHeader.
        sliderView.setSliderAdapter(new SliderAdapter(AppUtils.sliderPhotos, context));

        // This is the only automatic trigger for the balance fetch; afterwards it runs only when
        // the wallet layout is tapped.
        loadData("GetWalletBalance");
    }
}
