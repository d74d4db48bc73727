/*
 * Lets a user pick a coin package and a payment method, then submits a purchase to the server. On
 * view creation every control starts disabled and a "GetData" request fetches the coin balance,
 * wallet balance, packages and payment terminals; its callback binds them on the UI thread and
 * only then enables the radios. Package taps and radio clicks write shared fields (packetId,
 * packageCode, price, paymentType, paymentName) and decide whether the pay button is enabled. Pay
 * opens CoinBuyDialog, and a terminal chosen there is stored and dispatched as "BuyCoin", whose
 * request body carries those fields. Both requests go through dispatch, and every error dialog's
 * confirm re-dispatches the same action.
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
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.RequestBody;

import java.io.IOException;
import java.util.List;

import norrovan.pki.ParhamKish.R;
import norrovan.pki.ParhamKish.activity.DetailActivity;
import norrovan.pki.ParhamKish.adapter.CoinPackageAdapter;
import norrovan.pki.ParhamKish.dialog.CoinBuyDialog;
import norrovan.pki.ParhamKish.dialog.MessageDialog;
import norrovan.pki.ParhamKish.callbacks.ConfirmCancelCallback;
import norrovan.pki.ParhamKish.callbacks.IndexCallback;
import norrovan.pki.ParhamKish.model.CoinPackage;
import norrovan.pki.ParhamKish.model.TerminalCharge;
import norrovan.pki.ParhamKish.others.AppUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class BechinCoinBuyFragment extends Fragment {

    /**
     * Captured in onCreateView and used by the network callbacks to reach the UI thread, show
     * dialogs and finish the host activity.
     */
    Activity activity;
    Context context;
    private RadioButton walletRadio;
    private RadioButton bankRadio;
    private TextView walletBalanceText;
    private ImageButton increaseButton;
    private RelativeLayout selectedLayout;
    private Button payButton;
    View rootView;
    /**
     * Replaced by bindData from the "PaymentTerminal" array on every successful fetch and handed
     * to CoinBuyDialog; it stays null until the first fetch binds.
     */
    private List<TerminalCharge> terminals;
    /**
     * Package index reported by the adapter's purchase listener, sent as "PacketID" in the buy
     * request.
     */
    private int packetId;
    /**
     * 2 when the bank radio was last clicked, 1 for the wallet radio; bindData clicks the bank
     * radio, so it is 2 once data is bound.
     */
    private int paymentType;
    /**
     * Holds the position picked in CoinBuyDialog, sent unchanged as "TerminalID".
     */
    private int terminalId;
    private String packageCode;
    /**
     * Price string of the selected package; null until a package is tapped, which keeps the bank
     * listener from enabling pay.
     */
    private String price;
    /**
     * Text of the last clicked radio, shown to the user inside CoinBuyDialog.
     */
    private String paymentName;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_bechin_coin_buy, container, false);
        activity = getActivity();
        context = getContext();
        bankRadio = rootView.findViewById(R.id.rbBank);
        walletRadio = rootView.findViewById(R.id.rbWallet);

        // Radios, increase and pay stay disabled until bindData has data to act on, so no purchase
        // can start against empty fields.
        bankRadio.setEnabled(false);
        walletRadio.setEnabled(false);

        LinearLayout btnCoinInvoices = rootView.findViewById(R.id.btnCoinInvoices);
        // Opens the invoices screen.
        btnCoinInvoices.setOnClickListener(this::openCoinInvoices);

        increaseButton = rootView.findViewById(R.id.btnIncreaseCoin);
        increaseButton.setEnabled(false);

        payButton = rootView.findViewById(R.id.btnPay);
        payButton.setEnabled(false);
        payButton.setOnClickListener(this::pay);

        // The first fetch starts as soon as the view is built; its callback fills the views found
        // from rootView.
        dispatch("GetData");

        return rootView;
    }

    private void openCoinInvoices(View view) {
        Intent intent = new Intent(activity, DetailActivity.class);
        // DetailActivity receives the fragment to host through the "FragmentName" extra, and the
        // current activity is recorded in AppUtils.secondaryActivity before the new activity
        // starts.
        intent.putExtra("FragmentName","BechinCoinInvoicesFragment");
        AppUtils.secondaryActivity = activity;
        startActivity(intent);
    }

    private void pay(View view) {
        // The wallet balance is passed as the displayed text, so it carries the formatNumber
        // output and currency suffix set in bindData rather than the raw server value; pay is
        // enabled only after bindData, so walletBalanceText is assigned by then.
        CoinBuyDialog dialog = new CoinBuyDialog(
                context,
                packageCode,
                price,
                paymentName,
                terminals,
                walletBalanceText.getText().toString()
        );
        dialog.setListener(new IndexCallback() {
            @Override
            public void onPositionSelected(int position) {
                // Stores the dialog's list position as is, then starts the purchase through the
                // connectivity check.
                terminalId = position;
                dispatch("BuyCoin");
            }

            @Override
            public void onReset() {

            }
        }).show();
    }

    // Runs the action, or offers a retry when there is no connection.
    private void dispatch(final String action) {
        // Unrecognised action strings fall through both switches and do nothing.
        if (AppUtils.isConnected()) {
            switch (action) {
                case "GetData":
                    fetchCoinInfo();
                    break;
                case "BuyCoin":
                    submitBuyCoins();
                    break;
            }
        } else {
            // Confirming re-enters dispatch with the same action, so connectivity is checked again
            // and the dialog can reappear; cancel leaves the screen as it is.
            AppUtils.noConnectionDialog(context).setListener(new ConfirmCancelCallback() {
                @Override
                public void onConfirm() {
                    switch (action) {
                        case "GetData":
                            dispatch("GetData");
                            break;
                        case "BuyCoin":
                            dispatch("BuyCoin");
                            break;
                    }
                }

                @Override
                public void onCancel() {

                }
            }).show();
        }
    }

    private void fetchCoinInfo() {
        AppUtils.showLoading(context, true);

        // Both values are wrapped in JSON by string concatenation, so the session token and device
        // details from AppUtils appear verbatim inside quotes.
        String authToken = "{\"Token\" : \"" + AppUtils.sessionToken + "\"}";
        String content = "{\"MacAddress\" : \"" + AppUtils.macAddress + "\"," + "\"Browser\" : \"" + AppUtils.deviceManufacturer + "\"," + "\"BrowserVersion\" : \"" + AppUtils.deviceModel + "\"," + "\"OS\" : \"Android\"," + "\"OSVersion\" : \"" + AppUtils.osVersion + "\"," + "\"Resolution\" : \"" + AppUtils.screenResolution + "\"," + "\"IP\" : \"" + AppUtils.ipAddress + "\"}";

        RequestBody body = RequestBody.create(AppUtils.JSON_MEDIA_TYPE, content);
        // header sets Authentication and addHeader adds Authorization, so both headers go out on
        // the POST.
        Request request = new Request.Builder().url("https://api.coinshop.example/PickingAPI/GetCoinsInfo").header("Authentication", "{\"PrivateKey\" : \"YOUR_PRIVATE_KEY\"}").addHeader("Authorization", authToken).post(body).build();

        Callback callback = new Callback() {
            @Override
            public void onFailure(final Call call, IOException e) {
                // OkHttp invokes callbacks on a background thread, which is why every dialog and
                // view update is posted with runOnUiThread.
                activity.runOnUiThread(this::retryOnFailure);
            }

            @Override
            public void onResponse(Call call, final Response response) {
                if (response.isSuccessful()) {
                    JSONObject jsonObject;
                    int returnValue;
                    String returnValueMessage;

                    try {
                        assert response.body() != null;
                        // The body is read once with string(); a missing body, invalid JSON, or a
                        // "Result" lacking ReturnValue or ReturnValueMessage all end in the catch
                        // and offer a GetData retry.
                        jsonObject = new JSONObject(response.body().string());
                        returnValue = jsonObject.getJSONObject("Result").getInt("ReturnValue");
                        returnValueMessage = jsonObject.getJSONObject("Result").getString("ReturnValueMessage");
                    } catch (Exception e) {
                        activity.runOnUiThread(this::retryOnParseError);
                        return;
                    }

                    // ReturnValue 0 leads to binding; 3000 and 4000 show the server message
                    // through showErrorDialog with no retry; any other value shows a warning whose
                    // confirm fetches again.
                    switch (returnValue) {
                        case 0:
                            String coinBalance;
                            String walletBalance;
                            JSONArray packageArray;
                            JSONArray terminalArray;
                            try {
                                // All four keys are required; if any is absent or the wrong type,
                                // nothing is bound and retryOnBadData offers a fresh fetch.
                                coinBalance = jsonObject.getString("CoinBalance");
                                walletBalance = jsonObject.getString("WalletBalance");
                                packageArray = jsonObject.getJSONArray("Packages");
                                terminalArray = jsonObject.getJSONArray("PaymentTerminal");
                            } catch (Exception e) {
                                activity.runOnUiThread(this::retryOnBadData);
                                return;
                            }

                            // The extracted locals are effectively final, which lets the lambda
                            // carry them to bindData on the UI thread.
                            activity.runOnUiThread(() -> bindData(terminalArray, coinBalance, walletBalance, packageArray));
                            break;
                        case 3000:
                            AppUtils.showErrorDialog(activity, returnValueMessage);
                            break;
                        case 4000:
                            AppUtils.showErrorDialog(activity, returnValueMessage);
                            break;
                        default:
                            activity.runOnUiThread(() -> showErrorMessage(returnValueMessage));
                            break;
                    }
                } else {
                    activity.runOnUiThread(this::showServerError);
                }
            }

            // The three retry helpers are identical and differ only in which failure reaches them;
            // each re-dispatches GetData on confirm.
            private void retryOnFailure() {
                AppUtils.serverErrorDialog(context).setListener(new ConfirmCancelCallback() {
                    @Override
                    public void onConfirm() {
                        dispatch("GetData");
                    }

                    @Override
                    public void onCancel() {

                    }
                }).show();
            }

            private void retryOnParseError() {
                AppUtils.serverErrorDialog(context).setListener(new ConfirmCancelCallback() {
                    @Override
                    public void onConfirm() {
                        dispatch("GetData");
                    }

                    @Override
                    public void onCancel() {

                    }
                }).show();
            }

            private void retryOnBadData() {
                AppUtils.serverErrorDialog(context).setListener(new ConfirmCancelCallback() {
                    @Override
                    public void onConfirm() {
                        dispatch("GetData");
                    }

                    @Override
                    public void onCancel() {

                    }
                }).show();
            }

            private void bindData(JSONArray terminalArray, String coinBalance, String walletBalance, JSONArray packageArray) {
                terminals = TerminalCharge.parseList(terminalArray);


                TextView coinBalanceText = rootView.findViewById(R.id.tvCoinBalance);
                coinBalanceText.setText(coinBalance);

                walletBalanceText = rootView.findViewById(R.id.tvWalletBalance);
                // Only the display is formatted; the listeners below compare the raw walletBalance
                // string from the response.
                walletBalanceText.setText(String.format("%s ریال", AppUtils.formatNumber(walletBalance)));



                CoinPackageAdapter adapter = new CoinPackageAdapter(context, CoinPackage.parseList(packageArray));
                // The adapter reports the tapped package's index, code, price and its layout view.
                adapter.setOnPurchaseListener((index, packageCode, price, layout) -> {
                    // Tapping the already selected layout changes nothing; a new selection
                    // deactivates the previous layout and overwrites packetId, packageCode and
                    // price.
                    if (selectedLayout != layout) {
                        if (selectedLayout != null) {
                            selectedLayout.setActivated(false);
                        }
                        selectedLayout = layout;
                        packetId = index;
                        BechinCoinBuyFragment.this.packageCode = packageCode;
                        BechinCoinBuyFragment.this.price = price;
                        // With the wallet checked, pay is enabled only if the balance covers the
                        // price: balance "50000" with price "30000" enables it, price "60000"
                        // disables it. A balance of "0" skips the comparison, and the wallet click
                        // listener has already disabled pay in that case.
                        if (walletRadio.isChecked() && !walletBalance.equals("0")) {
                            if (Integer.parseInt(walletBalance) >= Integer.parseInt(BechinCoinBuyFragment.this.price)) {
                                payButton.setEnabled(true);
                            } else {
                                payButton.setEnabled(false);
                            }
                        }
                        // Bank payment needs no balance check, so any selected package enables
                        // pay.
                        if (bankRadio.isChecked()) payButton.setEnabled(true);
                    }
                });
                ((GridView)(rootView.findViewById(R.id.gvMain))).setAdapter(adapter);

                // Each radio listener unchecks the other explicitly and records paymentType and
                // paymentName before deciding the pay button.
                bankRadio.setOnClickListener(view -> {
                    walletRadio.setChecked(false);
                    paymentType = 2;
                    paymentName = bankRadio.getText().toString();
                    // Pay becomes available only once a package has set price.
                    payButton.setEnabled(price != null);
                });

                walletRadio.setOnClickListener(view -> {
                    bankRadio.setChecked(false);
                    paymentType = 1;
                    paymentName = walletRadio.getText().toString();
                    // A zero balance always disables pay; otherwise it is enabled when a package
                    // is selected and the balance is at least its price, with the same comparison
                    // as the package listener.
                    if (walletBalance.equals("0")) {
                        payButton.setEnabled(false);
                    } else {
                        if (price != null && Integer.parseInt(walletBalance) >= Integer.parseInt(BechinCoinBuyFragment.this.price)) {
                            payButton.setEnabled(true);
                        } else {
                            payButton.setEnabled(false);
                        }
                    }
                });

                bankRadio.setEnabled(true);
                walletRadio.setEnabled(true);

                // Clicking the bank radio in code runs its listener, making bank the default with
                // paymentType 2 and its label as paymentName.
                bankRadio.performClick();
                increaseButton.setEnabled(true);

                // The loading indicator shown at the start of fetchCoinInfo is hidden here once
                // binding finishes.
                AppUtils.showLoading(context, false);
            }

            // Shown for unrecognised ReturnValue codes; confirming repeats the fetch.
            private void showErrorMessage(String message) {
                AppUtils.warningDialog(activity, message, true).setListener(new ConfirmCancelCallback() {
                    @Override
                    public void onConfirm() {
                        dispatch("GetData");
                    }

                    @Override
                    public void onCancel() {

                    }
                }).show();
            }

            // Reached when the HTTP status is not successful; confirming repeats the fetch.
            private void showServerError() {
                AppUtils.serverErrorDialog(activity).setListener(new ConfirmCancelCallback() {
                    @Override
                    public void onConfirm() {
                        dispatch("GetData");
                    }

                    @Override
                    public void onCancel() {

                    }
                }).show();
            }
        };

        AppUtils.client.newCall(request).enqueue(callback);
    }

    private void submitBuyCoins() {
        AppUtils.showLoading(context, true);

        String authToken = "{\"Token\" : \"" + AppUtils.sessionToken + "\"}";
        // Extends the fetch body with three bare JSON numbers from the shared fields; for example
        // package index 2, bank payment and dialog position 0 give "PacketID" : 2, "PaymentType" :
        // 2, "TerminalID" : 0.
        String content = "{\"MacAddress\" : \"" + AppUtils.macAddress + "\"," + "\"Browser\" : \"" + AppUtils.deviceManufacturer + "\"," + "\"BrowserVersion\" : \"" + AppUtils.deviceModel + "\"," + "\"OS\" : \"Android\"," + "\"OSVersion\" : \"" + AppUtils.osVersion + "\"," + "\"Resolution\" : \"" + AppUtils.screenResolution + "\"," + "\"IP\" : \"" + AppUtils.ipAddress + "\"," + "\"PacketID\" : " + packetId + "," + "\"PaymentType\" : " + paymentType + "," + "\"TerminalID\" : " + terminalId + "}";

        RequestBody body = RequestBody.create(AppUtils.JSON_MEDIA_TYPE, content);
        Request request = new Request.Builder().url("https://api.coinshop.example/PickingAPI/SetBuyCoins").header("Authentication", "{\"PrivateKey\" : \"YOUR_PRIVATE_KEY\"}").addHeader("Authorization", authToken).post(body).build();

        Callback callback = new Callback() {
            @Override
            public void onFailure(final Call call, IOException e) {
                activity.runOnUiThread(this::retryOnFailure);
            }

            @Override
            public void onResponse(Call call, final Response response) {
                if (response.isSuccessful()) {
                    JSONObject jsonObject;
                    int returnValue;
                    String returnValueMessage;

                    try {
                        assert response.body() != null;
                        jsonObject = new JSONObject(response.body().string());
                        returnValue = jsonObject.getJSONObject("Result").getInt("ReturnValue");
                        returnValueMessage = jsonObject.getJSONObject("Result").getString("ReturnValueMessage");
                    } catch (Exception e) {
                        activity.runOnUiThread(this::retryOnParseError);
                        return;
                    }

                    // Codes are handled as in the fetch, but every retry here dispatches
                    // "BuyCoin", which resubmits the purchase with whatever field values are
                    // current at that moment.
                    switch (returnValue) {
                        case 0:
                            activity.runOnUiThread(() -> onPaymentResult(jsonObject, returnValueMessage));
                            break;
                        case 3000:
                            AppUtils.showErrorDialog(activity, returnValueMessage);
                            break;
                        case 4000:
                            AppUtils.showErrorDialog(activity, returnValueMessage);
                            break;
                        default:
                            activity.runOnUiThread(() -> showErrorMessage(returnValueMessage));
                            break;
                    }
                } else {
                    activity.runOnUiThread(this::showServerError);
                }
            }

            private void retryOnFailure() {
                AppUtils.serverErrorDialog(context).setListener(new ConfirmCancelCallback() {
                    @Override
                    public void onConfirm() {
                        dispatch("BuyCoin");
                    }

                    @Override
                    public void onCancel() {

                    }
                }).show();
            }

            private void retryOnParseError() {
                AppUtils.serverErrorDialog(context).setListener(new ConfirmCancelCallback() {
                    @Override
                    public void onConfirm() {
                        dispatch("BuyCoin");
                    }

                    @Override
                    public void onCancel() {

                    }
                }).show();
            }

            private void onPaymentResult(JSONObject jsonObject, String returnValueMessage) {
                // Runs on the UI thread after ReturnValue 0 and first hides the loading indicator
                // shown in submitBuyCoins.
                AppUtils.showLoading(context, false);

                // Payment type 2 goes through the bank gateway in the browser
                if (paymentType == 2) {
                    try {
                        // The gateway address comes from PaymentTransactionToken.URLRouter and
                        // opens through ACTION_VIEW; if either key is missing the user is offered
                        // to resubmit, and the activity stays open.
                        String routerUrl = jsonObject.getJSONObject("PaymentTransactionToken").getString("URLRouter");
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(routerUrl));
                        startActivity(intent);
                    } catch (Exception e) {
                        activity.runOnUiThread(this::retryOnUrlError);
                        return;
                    }

                    // The host activity finishes only after the browser intent has been started.
                    activity.finish();
                } else {
                    // Wallet payments show the server message in a success dialog; the host
                    // activity finishes from onCancel, while onConfirm leaves it open.
                    new MessageDialog(activity, R.drawable.ic_successful, returnValueMessage, false, true).setListener(new ConfirmCancelCallback() {
                        @Override
                        public void onConfirm() {

                        }

                        @Override
                        public void onCancel() {
                            activity.finish();
                        }
                    }).show();
                }
            }

            // Confirming submits the purchase again instead of rereading the earlier response.
            private void retryOnUrlError() {
                AppUtils.serverErrorDialog(context).setListener(new ConfirmCancelCallback() {
                    @Override
                    public void onConfirm() {
                        dispatch("BuyCoin");
                    }

                    @Override
                    public void onCancel() {

                    }
                }).show();
            }

            // Shown for unrecognised ReturnValue codes from the buy request; confirming resubmits
            // the purchase.
            private void showErrorMessage(String message) {
                AppUtils.warningDialog(activity, message, true).setListener(new ConfirmCancelCallback() {
                    @Override
                    public void onConfirm() {
                        dispatch("BuyCoin");
                    }

                    @Override
                    public void onCancel() {

                    }
                }).show();
            }

            // Reached on an unsuccessful HTTP status; confirming resubmits the purchase.
            private void showServerError() {
                AppUtils.serverErrorDialog(activity).setListener(new ConfirmCancelCallback() {
                    @Override
                    public void onConfirm() {
                        dispatch("BuyCoin");
                    }

                    @Override
                    public void onCancel() {

                    }
                }).show();
            }
        };

        // enqueue returns at once; the result arrives later through the callback above on an
        // OkHttp background thread.
        AppUtils.client.newCall(request).enqueue(callback);
    }

}
