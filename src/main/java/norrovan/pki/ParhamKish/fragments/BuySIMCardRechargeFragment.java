/*
 * Drives a purchase screen through two requests to the same API. A data call fills the operator
 * spinner, the choices, the wallet balance and the bank terminals, and a buy call sends the mobile
 * number, the choice, the payment type and the terminal. Both go through dispatch, which checks
 * the connection, and send, whose callback offers a retry on failure and hands successful results
 * to onResult on the UI thread. The state fields are shared with subclasses, which override
 * layoutId, dataCall, buyCall, choiceField, bindChoices, onOperatorSelected and confirm to change
 * what is bought.
 */
package norrovan.pki.ParhamKish.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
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
import norrovan.pki.ParhamKish.callbacks.ConfirmCancelCallback;
import norrovan.pki.ParhamKish.callbacks.IndexItemListener;
import norrovan.pki.ParhamKish.callbacks.SelectionCallback;
import norrovan.pki.ParhamKish.dialog.MessageDialog;
import norrovan.pki.ParhamKish.dialog.SimCardRechargeDialog;
import norrovan.pki.ParhamKish.model.TerminalCharge;
import norrovan.pki.ParhamKish.others.AppUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Buys a SIM recharge: operators, amounts, wallet balance and bank terminals come from one call,
 * the purchase (from the wallet or by the bank gateway) from another. The internet package screen
 * is the same with a package instead of an amount.
 */
public class BuySIMCardRechargeFragment extends Fragment {

    /**
     * Set in onCreateView and used by the callbacks to post UI work and to finish the screen.
     */
    Activity activity;
    Context context;
    View rootView;
    private EditText mobileInput;
    private Spinner operatorSpinner;
    private TextView walletBalanceText;
    private RadioButton walletRadio;
    private RadioButton bankRadio;
    private Button payButton;
    /**
     * Null until the first successful data call; it makes the operator spinner get built only
     * once.
     */
    private JSONArray operators;
    /**
     * The balance from the latest data call, compared with amount before wallet payment is
     * allowed.
     */
    private long walletBalance;
    /**
     * Bank terminals from the data call, passed to the confirmation dialog.
     */
    List<TerminalCharge> banks;
    /**
     * -1 until an operator is selected; sent as OperatorID in every request.
     */
    int operatorId = -1;
    int amount;
    /**
     * 0 means no method chosen yet, 1 pays from the wallet and 2 goes through the bank gateway.
     */
    int paymentType;
    /**
     * Set from the index chosen in the confirmation dialog, right before the Buy request.
     */
    int terminalId;
    String mobile;
    String paymentName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(layoutId(), container, false);
        activity = getActivity();
        context = getContext();
        mobileInput = rootView.findViewById(R.id.etMobile);
        operatorSpinner = rootView.findViewById(R.id.spnOperator);
        walletBalanceText = rootView.findViewById(R.id.tvWalletBalance);
        bankRadio = rootView.findViewById(R.id.rbBank);
        walletRadio = rootView.findViewById(R.id.rbWallet);

        // The payment choices and the pay button stay disabled until the first data call succeeds.
        bankRadio.setEnabled(false);
        walletRadio.setEnabled(false);
        bankRadio.setOnClickListener(view -> choosePayment(2, bankRadio, walletRadio));
        walletRadio.setOnClickListener(view -> choosePayment(1, walletRadio, bankRadio));

        payButton = rootView.findViewById(R.id.btnPay);
        payButton.setEnabled(false);
        payButton.setOnClickListener(this::pay);

        // Loads operators, choices and balance as soon as the view exists; every later step
        // depends on this call.
        dispatch("GetData");

        return rootView;
    }

    /**
     * These hooks are overridden by subclasses; the defaults describe the recharge screen.
     */
    int layoutId() {
        return R.layout.fragment_buy_sim_card_recharge;
    }

    String dataCall() {
        return "GetSimChargeInfo";
    }

    String buyCall() {
        return "SetSimCharge";
    }

    // The chosen amount or package, as a field of the purchase request
    String choiceField() {
        return "\"Amount\" : " + amount;
    }

    /**
     * Fills the amount spinner from ChargeAmounts, formatting each entry for display, while the
     * spinner position maps back to the raw value at the same index.
     */
    void bindChoices(JSONObject jsonObject) throws JSONException {
        JSONArray amounts = jsonObject.getJSONArray("ChargeAmounts");
        ArrayList<String> names = new ArrayList<>();
        for (int i = 0; i < amounts.length(); i++)
            names.add(String.format("%s ریال", AppUtils.formatNumber(amounts.getString(i))));
        Spinner amountSpinner = rootView.findViewById(R.id.spnAmount);
        amountSpinner.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, names));
        onSelected(amountSpinner, position -> {
            // optInt returns 0 for a position outside the array, which keeps the pay button
            // disabled.
            amount = amounts.optInt(position);
            updatePayButton();
        });
    }

    /**
     * Only records the id; the amounts are not reloaded when the operator changes.
     */
    void onOperatorSelected(int id) {
        operatorId = id;
    }

    /**
     * Shows the summary dialog; selecting a terminal index there stores it and sends the Buy
     * request.
     */
    void confirm(String operator, String wallet) {
        new SimCardRechargeDialog(context, amount, mobile, operator, paymentName, banks, wallet).setListener(new SelectionCallback() {
            @Override
            public void onSelect(int index) {
                terminalId = index;
                dispatch("Buy");
            }

            @Override
            public void onClear() {

            }
        }).show();
    }

    /**
     * Unchecks the other radio by hand and records the method, e.g. the bank radio sets
     * paymentType 2 and uses its label as paymentName.
     */
    private void choosePayment(int type, RadioButton chosen, RadioButton other) {
        other.setChecked(false);
        paymentType = type;
        paymentName = chosen.getText().toString();
        updatePayButton();
    }

    // The wallet must cover the price when paying from it
    void updatePayButton() {
        // Example: amount 50000 with a balance of 30000 is disabled for the wallet (type 1) but
        // enabled for the bank (type 2); an amount of 0 always disables the button.
        payButton.setEnabled(amount > 0 && (paymentType == 2 || walletBalance >= amount));
    }

    /**
     * Adapts a spinner's selection to an IndexItemListener, passing only the position; clearing
     * the selection does nothing.
     */
    private static void onSelected(Spinner spinner, IndexItemListener listener) {
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                listener.onItemClicked(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Validates the mobile number first: empty or invalid input sets an error on the field and
     * stops; otherwise the confirmation dialog opens with the selected operator name and the
     * displayed balance text.
     */
    private void pay(View view) {
        mobileInput.setError(null);
        mobile = mobileInput.getText().toString().trim();
        if (TextUtils.isEmpty(mobile)) {
            mobileInput.setError(getString(R.string.error_field_required));
            mobileInput.requestFocus();
        } else if (!AppUtils.isValidMobile(mobile)) {
            mobileInput.setError(getString(R.string.error_invalid_mobile));
            mobileInput.requestFocus();
        } else {
            confirm(operatorSpinner.getSelectedItem().toString(), walletBalanceText.getText().toString());
        }
    }

    // Runs the action, or offers a retry when there is no connection.
    void dispatch(final String action) {
        if (AppUtils.isConnected()) {
            send(action);
        } else {
            AppUtils.noConnectionDialog(context).setListener(retry(action)).show();
        }
    }

    /**
     * Confirm repeats the same action through dispatch, so the connection is checked again; cancel
     * does nothing.
     */
    private ConfirmCancelCallback retry(final String action) {
        return new ConfirmCancelCallback() {
            @Override
            public void onConfirm() {
                dispatch(action);
            }

            @Override
            public void onCancel() {

            }
        };
    }

    private void send(final String action) {
        AppUtils.showLoading(context, true);

        // The token goes into the Authorization header as a JSON object.
        String authToken = "{\"Token\" : \"" + AppUtils.sessionToken + "\"}";
        // The body always holds the device details and OperatorID; every action other than GetData
        // also adds Mobile, the subclass's choiceField, PaymentType and TerminalID, e.g. a wallet
        // recharge adds "Amount" : 50000 and "PaymentType" : 1.
        String content = "{\"MacAddress\" : \"" + AppUtils.macAddress + "\"," + "\"Browser\" : \"" + AppUtils.deviceManufacturer + "\"," + "\"BrowserVersion\" : \"" + AppUtils.deviceModel + "\"," + "\"OS\" : \"Android\"," + "\"OSVersion\" : \"" + AppUtils.osVersion + "\"," + "\"Resolution\" : \"" + AppUtils.screenResolution + "\"," + "\"IP\" : \"" + AppUtils.ipAddress + "\"," + "\"OperatorID\" : " + operatorId
                + (action.equals("GetData") ? "" : "," + "\"Mobile\" : \"" + mobile + "\"," + choiceField() + "," + "\"PaymentType\" : " + paymentType + "," + "\"TerminalID\" : " + terminalId) + "}";

        RequestBody body = RequestBody.create(AppUtils.JSON_MEDIA_TYPE, content);
        // The endpoint name comes from dataCall for GetData and from buyCall otherwise, so
        // subclasses change the target without touching this method.
        Request request = new Request.Builder().url("https://api.club.example/ClubAPI/" + (action.equals("GetData") ? dataCall() : buyCall())).header("Authentication", "{\"PrivateKey\" : \"YOUR_PRIVATE_KEY\"}").addHeader("Authorization", authToken).post(body).build();

        AppUtils.client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, IOException e) {
                // A network failure offers to retry the same action.
                activity.runOnUiThread(() -> AppUtils.serverErrorDialog(context).setListener(retry(action)).show());
            }

            @Override
            public void onResponse(Call call, final Response response) {
                JSONObject jsonObject;
                int returnValue;
                String returnValueMessage;

                // The status code is not checked; any body that is not JSON with a Result object
                // holding ReturnValue and ReturnValueMessage goes to the retry dialog.
                try {
                    assert response.body() != null;
                    jsonObject = new JSONObject(response.body().string());
                    returnValue = jsonObject.getJSONObject("Result").getInt("ReturnValue");
                    returnValueMessage = jsonObject.getJSONObject("Result").getString("ReturnValueMessage");
                } catch (Exception e) {
                    activity.runOnUiThread(() -> AppUtils.serverErrorDialog(context).setListener(retry(action)).show());
                    return;
                }

                // 0 passes the parsed response to onResult on the UI thread; 3000 and 4000 show an
                // error dialog; other codes show the server's warning with a retry of the same
                // action.
                switch (returnValue) {
                    case 0:
                        activity.runOnUiThread(() -> onResult(action, jsonObject, returnValueMessage));
                        break;
                    case 3000:
                    case 4000:
                        AppUtils.showErrorDialog(activity, returnValueMessage);
                        break;
                    default:
                        activity.runOnUiThread(() -> AppUtils.warningDialog(activity, returnValueMessage, true).setListener(retry(action)).show());
                        break;
                }
            }
        });
    }

    /**
     * Runs on the UI thread, and the loading indicator is hidden here after a successful reply.
     */
    private void onResult(String action, JSONObject jsonObject, String returnValueMessage) {
        AppUtils.showLoading(context, false);
        try {
            // GetData fills the screen; a Buy result is handled according to the chosen payment
            // type.
            if (action.equals("GetData")) {
                bindData(jsonObject);
            } else if (paymentType == 2) {
                // Payment type 2 goes through the bank gateway in the browser
                String routerUrl = jsonObject.getJSONObject("PaymentTransactionToken").getString("URLRouter");
                // The gateway page opens in an external viewer and this screen finishes.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(routerUrl)));
                activity.finish();
            } else {
                // For a wallet purchase the server message is shown, and dismissing it through
                // cancel finishes the screen.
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
        } catch (JSONException e) {
            // A missing key in a success response is treated like a server error and offers a
            // retry.
            AppUtils.serverErrorDialog(context).setListener(retry(action)).show();
        }
    }

    /**
     * Called after every successful data call, so the balance, terminals and choices are refreshed
     * each time while the operator list is built only once.
     */
    private void bindData(JSONObject jsonObject) throws JSONException {
        walletBalance = jsonObject.getLong("WalletBalance");
        banks = TerminalCharge.parseList(jsonObject.getJSONArray("PaymentTerminal"));
        walletBalanceText.setText(String.format("%s ریال", AppUtils.formatNumber(Long.toString(walletBalance))));

        if (operators == null) {
            operators = jsonObject.getJSONArray("Operators");
            ArrayList<String> names = new ArrayList<>();
            for (int i = 0; i < operators.length(); i++)
                names.add(operators.getJSONObject(i).getString("OperatorName"));
            operatorSpinner.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, names));
            // The selected position maps to the OperatorID at the same index in operators.
            onSelected(operatorSpinner, position -> onOperatorSelected(operators.optJSONObject(position).optInt("OperatorID")));
        }
        bindChoices(jsonObject);

        bankRadio.setEnabled(true);
        walletRadio.setEnabled(true);
        // On the first load, bank payment is chosen by default through a simulated click, which
        // also runs choosePayment; later reloads keep the user's choice.
        if (paymentType == 0)
            bankRadio.performClick();
    }
}
