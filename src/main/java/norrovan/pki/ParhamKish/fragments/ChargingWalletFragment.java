/*
 * Lets the user top up a wallet by asking the server for payment gateway data, letting them pick a
 * bank terminal and an amount, and then opening the payment page the server returns. onCreateView
 * starts a GetData fetch, and a successful reply fills the form through showPaymentGateways, which
 * wires the preset amount grid, the typed-amount watcher and the bank spinner. The charge button
 * runs validateAndCharge, which checks the amount against the selected terminal's limits before a
 * confirmation dialog triggers requestPaymentToken. amountValue, selectedButton, minAmount,
 * maxAmount and amountMessage are shared between these steps, and every network or parse failure
 * offers a retry that goes back through performAction.
 */
package norrovan.pki.ParhamKish.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import norrovan.pki.ParhamKish.R;
import norrovan.pki.ParhamKish.adapter.BankAdapter;
import norrovan.pki.ParhamKish.adapter.WalletAdapter;
import norrovan.pki.ParhamKish.callbacks.ActionCallback;
import norrovan.pki.ParhamKish.callbacks.ConfirmCancelCallback;
import norrovan.pki.ParhamKish.dialog.ChargeWalletDialog;
import norrovan.pki.ParhamKish.dialog.ConfirmRulesDialog;
import norrovan.pki.ParhamKish.model.TerminalCharge;
import norrovan.pki.ParhamKish.model.TextValue;
import norrovan.pki.ParhamKish.others.AppUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChargingWalletFragment extends Fragment {
    /**
     * Kept as a field because showPaymentGateways looks up the grid view later, after the
     * asynchronous fetch returns.
     */
    View rootView;

    private ScrollView scrollView;
    private TextView descriptionView;
    private EditText amountInput;
    /**
     * The preset amount tile that is currently activated, or null when the amount came from the
     * text field or nothing is chosen yet.
     */
    private LinearLayout selectedButton;
    private LinearLayout rulesButton;
    private Spinner bankSpinner;
    /**
     * Set whenever a terminal is selected; shown as the description text and reused as the field
     * error when the amount is out of range.
     */
    private String amountMessage;
    /**
     * Both stay 0 until the spinner reports a selection, so before that any positive amount fails
     * the range check in validateAndCharge.
     */
    private long minAmount, maxAmount;
    /**
     * Holds the chosen amount as plain digits, filled either from a preset tile or from the
     * watched text field; empty means nothing is chosen yet.
     */
    private String amountValue = "";
    /**
     * Stored so onAmountSelected can detach this exact watcher while it clears the field.
     */
    private TextWatcher amountWatcher;
    Activity activity;
    Context context;

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_charging_wallet, container, false);
        activity = getActivity();
        context = getContext();

        scrollView = rootView.findViewById(R.id.svMain);
        // The form stays hidden until showPaymentGateways has data to fill it with.
        scrollView.setVisibility(View.INVISIBLE);

        descriptionView = rootView.findViewById(R.id.tvDescriptionAmount);
        rulesButton = rootView.findViewById(R.id.btnRules);
        amountInput = rootView.findViewById(R.id.etCustomAmount);
        bankSpinner = rootView.findViewById(R.id.spnBank);
        Button chargingButton = rootView.findViewById(R.id.btnCharging);

        chargingButton.setOnClickListener(this::onChargeClick);

        // Starts the first fetch; the form only appears when the server answers successfully.
        performAction("GetData");
        return rootView;

    }

    private void onChargeClick(View v) {
        validateAndCharge();
    }

    /**
     * Dispatches on the action string, and any other string does nothing. When there is no
     * connection, the dialog's confirm calls performAction again with the same action, so
     * connectivity is checked anew and the dialog reappears until the device is online or the user
     * cancels.
     */
    private void performAction(String action) {
        if (AppUtils.isConnected()) {
            if (action.equals("GetData"))
                fetchPaymentGateway();

            else if (action.equals("Charging"))
                requestPaymentToken();
        } else {
            AppUtils.noConnectionDialog(getContext()).setListener(new ConfirmCancelCallback() {
                @Override
                public void onConfirm() {
                    if (action.equals("GetData"))
                        performAction("GetData");

                    else if (action.equals("Charging"))
                        performAction("Charging");
                }

                @Override
                public void onCancel() {
                }
            }).show();
        }
    }

    private void fetchPaymentGateway() {
        // The loading indicator is switched off again at the end of showPaymentGateways.
        AppUtils.showLoading(context, true);

        // The session token is wrapped in a small JSON object built by string concatenation and
        // sent as the Authorization header value.
        String tokenJson = "{" +
                "\"Token\" : \"" + AppUtils.sessionToken + "\"" +
                "}";
        // The request body carries only device and network metadata taken from AppUtils.
        String userMetaJson = "{" +
                "\"MacAddress\" : \"" + AppUtils.macAddress + "\"," +
                "\"Browser\" : \"" + AppUtils.deviceManufacturer + "\"," +
                "\"BrowserVersion\" : \"" + AppUtils.deviceModel + "\"," +
                "\"OS\" : \"Android\"," +
                "\"OSVersion\" : \"" + AppUtils.osVersion + "\"," +
                "\"Resolution\" : \"" + AppUtils.screenResolution + "\"," +
                "\"IP\" : \"" + AppUtils.ipAddress + "\"" +
                "}";

        RequestBody body = RequestBody.create(AppUtils.JSON_MEDIA_TYPE, userMetaJson);
        Request request = new Request.Builder()
                .url("https://api.club.example/ClubAPI/GetPaymentGatewayInfo")
                .addHeader("Authentication", "{\"PrivateKey\" : \"YOUR_PRIVATE_KEY\"}")
                .header("Authorization", tokenJson)
                .post(body)
                .build();

        // OkHttp runs these callbacks off the main thread, which is why each UI step below is
        // posted through activity.runOnUiThread.
        Callback callback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Retrying goes back through performAction rather than re-sending the request, so
                // the connection check runs again first.
                activity.runOnUiThread(this::onFailureRetry);
            }

            private void onFailureRetry() {
                AppUtils.serverErrorDialog(context).setListener(new ConfirmCancelCallback() {
                    @Override
                    public void onConfirm() {
                        performAction("GetData");
                    }

                    @Override
                    public void onCancel() {

                    }
                }).show();
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (response.isSuccessful()) {
                    JSONObject responseObj;
                    int returnValue;
                    String returnMessage;
                    // Any exception while reading the body or finding Result, ReturnValue or
                    // ReturnValueMessage sends the user to the parse-error retry dialog instead of
                    // continuing with partial data.
                    try {
                        assert response.body() != null;
                        responseObj = new JSONObject(response.body().string());
                        returnValue = responseObj.getJSONObject("Result").getInt("ReturnValue");
                        returnMessage = responseObj.getJSONObject("Result").getString("ReturnValueMessage");

                    } catch (Exception e) {
                        activity.runOnUiThread(this::onParseError);
                        return;
                    }

                    // ReturnValue 0 is success, 3000 and 4000 show the server message with no
                    // retry, and every other value shows a warning whose confirm repeats the
                    // fetch; the position of default among the labels does not change which value
                    // reaches it.
                    switch (returnValue) {
                        case 0: {
                            String description;
                            JSONArray terminalArray;
                            try {
                                // A success reply must also carry PaymentGateway.Description and a
                                // PaymentTerminal array; if either is missing, the gateway
                                // parse-error dialog offers a retry.
                                description = responseObj.getJSONObject("PaymentGateway").getString("Description");
                                terminalArray = responseObj.getJSONArray("PaymentTerminal");
                            } catch (Exception e) {
                                activity.runOnUiThread(this::onGatewayParseError);
                                return;
                            }
                            activity.runOnUiThread(() -> showGateways(description, terminalArray));
                        }
                        break;
                        default: {
                            activity.runOnUiThread(() -> showWarning(returnMessage));
                        }
                        break;
                        case 3000: {
                            // Shows the server's message as an error with no retry path.
                            AppUtils.showErrorDialog(activity, returnMessage);
                        }
                        break;
                        case 4000: {
                            AppUtils.showErrorDialog(activity, returnMessage);
                        }
                        break;
                    }

                } else {
                    activity.runOnUiThread(this::onHttpError);
                }
            }

            private void onParseError() {
                AppUtils.serverErrorDialog(context).setListener(new ConfirmCancelCallback() {
                    @Override
                    public void onConfirm() {
                        performAction("GetData");
                    }

                    @Override
                    public void onCancel() {

                    }
                }).show();
            }

            private void onGatewayParseError() {
                AppUtils.serverErrorDialog(context).setListener(new ConfirmCancelCallback() {
                    @Override
                    public void onConfirm() {
                        performAction("GetData");
                    }

                    @Override
                    public void onCancel() {

                    }
                }).show();
            }

            private void showGateways(String description, JSONArray terminalArray) {
                showPaymentGateways(description, terminalArray);
            }

            private void showWarning(String returnMessage) {
                AppUtils.warningDialog(activity, returnMessage, true).setListener(new ConfirmCancelCallback() {
                    @Override
                    public void onConfirm() {
                        performAction("GetData");
                    }

                    @Override
                    public void onCancel() {

                    }
                }).show();
            }

            private void onHttpError() {
                AppUtils.serverErrorDialog(context).setListener(new ConfirmCancelCallback() {
                    @Override
                    public void onConfirm() {
                        performAction("GetData");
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
     * Builds the form from a successful GetData reply: the rules button, the preset amounts, the
     * typed-amount watcher and the terminal spinner, and finally reveals the form.
     */
    private void showPaymentGateways(String description, JSONArray terminalArray) {
        // The gateway description is captured here so the rules dialog shows the text from this
        // reply.
        rulesButton.setOnClickListener(view -> showRulesDialog(description, view));
        ArrayList<TextValue> itemList = new ArrayList<>();
        // The preset amounts are fixed strings, not server values, so they still go through the
        // same range check against the selected terminal's limits.
        itemList.add(new TextValue("50000"));
        itemList.add(new TextValue("100000"));
        itemList.add(new TextValue("500000"));
        itemList.add(new TextValue("1000000"));

        WalletAdapter amountAdapter = new WalletAdapter(context, itemList);
        // Tapping a tile reports its value and its layout to onAmountSelected.
        amountAdapter.setWalletListener((value, view) -> onAmountSelected(value, view));
        GridView gridView = rootView.findViewById(R.id.gvMain);
        gridView.setAdapter(amountAdapter);

        // Reformats the typed amount and keeps its plain digits in amountValue
        amountWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typing takes over from any preset tile, so the tile is deactivated and forgotten
                // and amountValue comes only from the field.
                if (selectedButton != null) {
                    selectedButton.setActivated(false);
                    selectedButton = null;
                }

                // The watcher is detached before setText, because setText would otherwise call
                // afterTextChanged again and loop, and it is reattached right after.
                amountInput.removeTextChangedListener(this);
                amountInput.setText(AppUtils.formatNumber(s.toString()));
                // setText moves the cursor, so it is put back at the end of the reformatted text.
                amountInput.setSelection(amountInput.getText().length());
                amountInput.addTextChangedListener(this);

                // amountValue is the field text passed through AppUtils.stripCommas, so it holds
                // only the digits that validateAndCharge and requestPaymentToken use.
                amountValue = AppUtils.stripCommas(amountInput.getText().toString());
            }
        };
        amountInput.addTextChangedListener(amountWatcher);

        // The same list backs the adapter and the selection listener, which indexes it by
        // position, so the two must stay in step.
        List<TerminalCharge> terminals = TerminalCharge.parseList(terminalArray);
        BankAdapter bankAdapter = new BankAdapter(terminals);
        bankSpinner.setAdapter(bankAdapter);
        // A Spinner reports its initial selection once it is laid out, which is what gives
        // minAmount and maxAmount the first terminal's limits without any user action.
        bankSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                TerminalCharge selected = terminals.get(position);
                minAmount = selected.minCharge;
                maxAmount = selected.maxCharge;
                // The message embeds the terminal's limits passed through AppUtils.formatNumber;
                // for example, minCharge 10000 and maxCharge 5000000 are both inserted as
                // formatted numbers into the fixed text.
                amountMessage = "\u0645\u0628\u0644\u063a \u0628\u0627\u06cc\u062f \u0628\u06cc\u0646 " + AppUtils.formatNumber(Long.toString(minAmount)) + " \u062a\u0627 " + AppUtils.formatNumber(Long.toString(maxAmount)) + " \u0631\u06cc\u0627\u0644 \u0628\u0627\u0634\u062f.";
                descriptionView.setText(amountMessage);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Reveals the form and clears the loading indicator started in fetchPaymentGateway.
        scrollView.setVisibility(View.VISIBLE);
        AppUtils.showLoading(context, false);
    }

    private void showRulesDialog(String description, View view) {
        ConfirmRulesDialog dialog = new ConfirmRulesDialog(context, description);
        dialog.show();
    }

    /**
     * Tapping the tile that is already selected changes nothing. A new tile deactivates the
     * previous one, becomes the selection and sets amountValue to its value, and the field is
     * emptied.
     */
    private void onAmountSelected(String value, LinearLayout linearLayout) {
        if (selectedButton != linearLayout) {
            if (selectedButton != null) {
                selectedButton.setActivated(false);
            }
            selectedButton = linearLayout;
            amountValue = value;

            // The watcher is detached while the field is cleared; otherwise afterTextChanged would
            // drop the tile just selected and overwrite amountValue with the empty field text.
            amountInput.removeTextChangedListener(amountWatcher);
            amountInput.setError(null);
            amountInput.setText("");
            amountInput.addTextChangedListener(amountWatcher);
        }
    }

    /**
     * Validates amountValue in order: empty, not a valid number, then outside the selected
     * terminal's limits, and stops at the first failure. For example, with minAmount 10000 and
     * maxAmount 500000, choosing the 1000000 preset passes the first two checks and then fails
     * because 1000000 is greater than 500000, so amountMessage becomes the field error.
     */
    private void validateAndCharge() {
        AppUtils.hideKeyboard(activity);
        View focusView = null;
        amountInput.setError(null);
        boolean cancel = false;

        if (TextUtils.isEmpty(amountValue)) {
            amountInput.setError(getString(R.string.error_field_required));
            focusView = amountInput;
            cancel = true;
        } else if (!AppUtils.isValidNumber(amountValue)) {
            amountInput.setError(getString(R.string.error_invalid_amount));
            focusView = amountInput;
            cancel = true;
        } else if (Long.parseLong(amountValue) < minAmount || Long.parseLong(amountValue) > maxAmount) {
            amountInput.setError(amountMessage);
            focusView = amountInput;
            cancel = true;
        }

        // A failure moves focus to the amount field. Otherwise the user must confirm the amount
        // and the terminal name, and only onYes starts the Charging action.
        if (cancel) {
            focusView.requestFocus();
        } else {
            // The cast requires the spinner's selected item to be a TerminalCharge object.
            TerminalCharge terminalCharge = (TerminalCharge) bankSpinner.getSelectedItem();
            ChargeWalletDialog dialog = new ChargeWalletDialog(context, amountValue, terminalCharge.terminalName);
            dialog.setListener(new ActionCallback() {
                @Override
                public void onYes() {
                    performAction("Charging");
                }

                @Override
                public void onNo() {

                }
            });
            dialog.show();
        }
    }

    /**
     * Reads the spinner selection and amountValue when the request is built, so a retry sends
     * whatever values are current at that moment.
     */
    private void requestPaymentToken() {
        AppUtils.showLoading(context, true);

        TerminalCharge terminalCharge = (TerminalCharge) bankSpinner.getSelectedItem();
        String tokenJson = "{" +
                "\"Token\" : \"" + AppUtils.sessionToken + "\"" +
                "}";
        // TotalPayment and TerminalID are inserted without quotes as JSON numbers, which relies on
        // amountValue having passed validateAndCharge. RequestID is always 0 and RequestType is
        // always 1.
        String dataJson = "{" +
                "\"MacAddress\" : \"" + AppUtils.macAddress + "\"," +
                "\"Browser\" : \"" + AppUtils.deviceManufacturer + "\"," +
                "\"BrowserVersion\" : \"" + AppUtils.deviceModel + "\"," +
                "\"OS\" : \"Android\"," +
                "\"OSVersion\" : \"" + AppUtils.osVersion + "\"," +
                "\"Resolution\" : \"" + AppUtils.screenResolution + "\"," +
                "\"IP\" : \"" + AppUtils.ipAddress + "\"," +
                "\"TotalPayment\" : " + amountValue + "," +
                "\"RequestID\" : 0," +
                "\"RequestType\" : 1," +
                "\"TerminalID\" : " + terminalCharge.terminalId +
                "}";

        RequestBody body = RequestBody.create(AppUtils.JSON_MEDIA_TYPE, dataJson);
        Request request = new Request.Builder()
                .url("https://api.club.example/ClubAPI/SetPaymentTransactionToken")
                .addHeader("Authentication", "{\"PrivateKey\" : \"YOUR_PRIVATE_KEY\"}")
                .header("Authorization", tokenJson)
                .post(body)
                .build();

        // Handles the reply in the same way as the gateway fetch, but every retry path repeats the
        // Charging action instead of GetData.
        Callback callback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                activity.runOnUiThread(this::onFailureRetry);
            }

            private void onFailureRetry() {
                AppUtils.serverErrorDialog(context).setListener(new ConfirmCancelCallback() {
                    @Override
                    public void onConfirm() {
                        performAction("Charging");
                    }

                    @Override
                    public void onCancel() {

                    }
                }).show();
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (response.isSuccessful()) {
                    JSONObject responseObj;
                    int returnValue;
                    String returnMessage;
                    try {
                        assert response.body() != null;
                        responseObj = new JSONObject(response.body().string());
                        returnValue = responseObj.getJSONObject("Result").getInt("ReturnValue");
                        returnMessage = responseObj.getJSONObject("Result").getString("ReturnValueMessage");

                    } catch (Exception e) {
                        activity.runOnUiThread(this::onParseError);
                        return;
                    }

                    switch (returnValue) {
                        case 0: {
                            String urlRouter;
                            try {
                                // On success the only field used is
                                // PaymentTransactionToken.URLRouter; if it is missing, the user
                                // gets a retry dialog.
                                urlRouter = responseObj.getJSONObject("PaymentTransactionToken").getString("URLRouter");
                            } catch (Exception e) {
                                activity.runOnUiThread(this::onUrlParseError);
                                return;
                            }
                            activity.runOnUiThread(() -> openPaymentUrl(urlRouter));
                        }
                        break;
                        default: {
                            activity.runOnUiThread(() -> showWarning(returnMessage));
                        }
                        break;
                        case 3000: {
                            // Shows the server's message as an error with no retry path, as in the
                            // gateway fetch.
                            AppUtils.showErrorDialog(activity, returnMessage);
                        }
                        break;
                        case 4000: {
                            AppUtils.showErrorDialog(activity, returnMessage);
                        }
                        break;
                    }

                } else {
                    activity.runOnUiThread(this::onHttpError);
                }
            }

            private void onParseError() {
                AppUtils.serverErrorDialog(context).setListener(new ConfirmCancelCallback() {
                    @Override
                    public void onConfirm() {
                        performAction("Charging");
                    }

                    @Override
                    public void onCancel() {

                    }
                }).show();
            }

            private void onUrlParseError() {
                AppUtils.serverErrorDialog(context).setListener(new ConfirmCancelCallback() {
                    @Override
                    public void onConfirm() {
                        performAction("Charging");
                    }

                    @Override
                    public void onCancel() {

                    }
                }).show();
            }

            // Hides the loading indicator, hands the returned URL to whatever app handles
            // ACTION_VIEW, and then selects the home item in the shared AppUtils.bottomNavigation.
            private void openPaymentUrl(String urlRouter) {
                AppUtils.showLoading(context, false);
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlRouter));
                startActivity(browserIntent);
                AppUtils.bottomNavigation.setSelectedItemId(R.id.nav_home);
            }

            // Shows the server's message, and the confirm button sends the token request again
            // with the current amount and terminal.
            private void showWarning(String returnMessage) {
                AppUtils.warningDialog(activity, returnMessage, true).setListener(new ConfirmCancelCallback() {
                    @Override
                    public void onConfirm() {
                        performAction("Charging");
                    }

                    @Override
                    public void onCancel() {

                    }
                }).show();
            }

            // A non-success HTTP status offers the same retry as a network failure.
            private void onHttpError() {
                AppUtils.serverErrorDialog(context).setListener(new ConfirmCancelCallback() {
                    @Override
                    public void onConfirm() {
                        performAction("Charging");
                    }

                    @Override
                    public void onCancel() {

                    }
                }).show();
            }
        };

        AppUtils.client.newCall(request).enqueue(callback);
    }
}
