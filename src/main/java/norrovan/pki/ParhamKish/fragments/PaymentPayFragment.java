/*
 * Shows the payment screen for one merchant and submits a payment to the club API. initViews reads
 * the brand details, the bank list JSON and the wallet balance from the arguments, starts a
 * background image load, and builds the preset-amount grid and the custom-amount field. It then
 * clicks the bank option so bank payment is the default. The fields amount, paymentType,
 * walletBalance and selectedAmountView are kept in step by the radio handlers, the grid callback
 * and the text watcher, which together decide whether the pay button is enabled. Pressing pay
 * validates the amount and opens PayBankDialog; the chosen index becomes terminalId before
 * checkConnectionThenPay posts SetPayment. A result of 0 either opens the returned URL for bank
 * payment and finishes, or shows a success dialog for wallet payment that sets RESULT_OK.
 */
package norrovan.pki.ParhamKish.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import norrovan.pki.ParhamKish.R;
import norrovan.pki.ParhamKish.adapter.AmountGridAdapter;
import norrovan.pki.ParhamKish.callbacks.ConfirmCancelCallback;
import norrovan.pki.ParhamKish.callbacks.IndexChangeCallback;
import norrovan.pki.ParhamKish.dialog.MessageDialog;
import norrovan.pki.ParhamKish.dialog.PayBankDialog;
import norrovan.pki.ParhamKish.model.TerminalCharge;
import norrovan.pki.ParhamKish.model.ValueHolder;
import norrovan.pki.ParhamKish.others.AppUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentPayFragment extends Fragment {

    View rootView;
    Context context;
    Activity activity;

    private ScrollView scrollView;
    private Button payButton;
    private RadioButton bankRadio;
    private RadioButton walletRadio;
    private TextView walletBalanceView;
    private EditText amountInput;

    /**
     * Holds digits only, with commas stripped, and "" means no amount chosen; it is set either by
     * a grid tap or by the text watcher.
     */
    private String amount = "";
    /**
     * Filled from the "WalletBalance" argument, defaulting to 0, and compared against amount
     * whenever the wallet option is active.
     */
    private long walletBalance;
    private String paymentMethodName;
    private String brandId;

    /**
     * Kept in a field so onAmountSelected can detach it while it clears the custom field.
     */
    private TextWatcher amountWatcher;
    /**
     * The activated grid cell, or null when the amount was typed by hand.
     */
    private LinearLayout selectedAmountView;
    /**
     * Stays null when the "Banks" argument is missing or is not a JSON array, because the parse
     * exception is swallowed; an empty default string also fails to parse. It is passed to
     * PayBankDialog as it is.
     */
    private List<TerminalCharge> banks = null;

    /**
     * 2 is set by the bank option and 1 by the wallet option; showSuccess branches on this value.
     */
    private int paymentType;
    /**
     * The index reported by PayBankDialog, sent as TerminalID.
     */
    private int terminalId;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_payment_pay, container, false);

        activity = getActivity();
        context = getContext();

        //Setting up UI
        initViews();

        return rootView;
    }

    private void initViews() {

        scrollView = rootView.findViewById(R.id.svMain);
        // The content stays hidden until setupAmountInput makes it visible.
        scrollView.setVisibility(View.INVISIBLE);

        CircleImageView logoImage = rootView.findViewById(R.id.imgBrand);
        TextView logoName = rootView.findViewById(R.id.tvBrandName);
        TextView logoOwner = rootView.findViewById(R.id.tvBrandAgent);
        TextView logoBrandId = rootView.findViewById(R.id.tvBrandID);
        walletBalanceView = rootView.findViewById(R.id.tvWalletBalance);

        //Setting up UI content
        assert getArguments() != null;
        String logoNameValue = getArguments().getString("BrandName", "");
        String logoOwnerName = getArguments().getString("BrandAgent", "");
        brandId = getArguments().getString("BrandID", "");
        String logoLink = getArguments().getString("BrandPhoto", "");

        try {
            banks = TerminalCharge.parseList(new JSONArray(getArguments().getString("Banks", "")));
        } catch (JSONException ignored) {
        }

        logoName.setText(logoNameValue);
        logoOwner.setText(String.format("نام پذیرنده : %s", logoOwnerName));
        logoBrandId.setText(String.format("شناسه پذیرنده : %s", brandId));
        // The logo is fetched on an AsyncTask so the network read stays off the main thread.
        new BrandImageTask(logoImage).execute(logoLink);

        // The assignment inside the expression stores the balance for the later wallet checks and
        // also displays it.
        walletBalanceView.setText(String.format("%s ریال", AppUtils.formatNumber(Long.toString(walletBalance = getArguments().getLong("WalletBalance", 0)))));

        setupAmountInput();

        payButton = rootView.findViewById(R.id.btnPay);
        // Starts disabled; the performClick on the bank option below enables it.
        payButton.setEnabled(false);
        payButton.setOnClickListener(this::onPayClicked);

        bankRadio = rootView.findViewById(R.id.rbBank);
        walletRadio = rootView.findViewById(R.id.rbWallet);

        bankRadio.setOnClickListener(this::onBankSelected);
        walletRadio.setOnClickListener(this::onWalletSelected);

        // performClick runs onBankSelected, so the screen opens with bank payment, paymentType 2
        // and an enabled pay button even before an amount exists; validateAndConfirm rejects the
        // empty amount.
        bankRadio.performClick();
    }

    private void onPayClicked(View v) {

        validateAndConfirm();
    }

    /**
     * The two options are kept exclusive by hand, each one unchecking the other.
     */
    private void onBankSelected(View view) {

        walletRadio.setChecked(false);

        paymentType = 2;
        paymentMethodName = bankRadio.getText().toString();

        payButton.setEnabled(true);
    }

    /**
     * Wallet payment is enabled only when the balance covers a chosen amount. With a balance of
     * 30000, an amount of 40000 disables the button, 20000 enables it, and no amount disables it.
     */
    private void onWalletSelected(View view) {

        bankRadio.setChecked(false);

        paymentType = 1;
        paymentMethodName = walletRadio.getText().toString();

        if (walletBalance <= 0)
            payButton.setEnabled(false);
        else if (!amount.equals("")) {
            if (walletBalance >= Long.parseLong(amount))
                payButton.setEnabled(true);
            else
                payButton.setEnabled(false);
        } else
            payButton.setEnabled(false);
    }

    private void setupAmountInput() {
        amountInput = rootView.findViewById(R.id.etCustomAmount);

        //Setting up amounts grid
        ArrayList<ValueHolder> amounts = new ArrayList<ValueHolder>() {{
            add(new ValueHolder("10000"));
            add(new ValueHolder("20000"));
            add(new ValueHolder("40000"));
            add(new ValueHolder("50000"));
        }};

        AmountGridAdapter adapter = new AmountGridAdapter(context, amounts);
        adapter.setListener(this::onAmountSelected);

        ((GridView) rootView.findViewById(R.id.gvMain)).setAdapter(adapter);

        amountWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // The watcher removes itself before reformatting, because setText would call
            // afterTextChanged again and recurse. The cursor is then moved to the end and amount
            // is taken from the text with commas removed. Pay is enabled without a balance check;
            // validateAndConfirm repeats that check.
            @Override
            public void afterTextChanged(Editable s) {

                //Clear selected item and deselecting it
                if (selectedAmountView != null) {
                    selectedAmountView.setActivated(false);
                    selectedAmountView = null;
                }

                amountInput.removeTextChangedListener(this);
                amountInput.setText(AppUtils.formatNumber(s.toString()));
                amountInput.setSelection(amountInput.getText().length());
                amountInput.addTextChangedListener(this);

                //Refresh amount value
                amount = AppUtils.stripCommas(amountInput.getText().toString());
                payButton.setEnabled(true);
            }
        };

        amountInput.addTextChangedListener(amountWatcher);

        //Setting up UI visibility
        scrollView.setVisibility(View.VISIBLE);

        AppUtils.showLoading(context, false);
    }

    /**
     * A second tap on the same cell does nothing. The custom field is cleared with the watcher
     * detached; otherwise afterTextChanged would reset amount from the empty text and drop the new
     * selection.
     */
    private void onAmountSelected(String amount, LinearLayout view) {

        if (selectedAmountView != view) {

            //Deselecting old item
            if (selectedAmountView != null)
                selectedAmountView.setActivated(false);

            selectedAmountView = view;

            this.amount = amount;

            amountInput.removeTextChangedListener(amountWatcher);
            amountInput.setError(null);
            amountInput.setText("");
            amountInput.addTextChangedListener(amountWatcher);

            if (walletRadio.isChecked()) {
                if (walletBalance > 0) {
                    if (walletBalance >= Long.parseLong(this.amount))
                        payButton.setEnabled(true);
                    else
                        payButton.setEnabled(false);
                } else
                    payButton.setEnabled(false);
            } else
                payButton.setEnabled(true);
        }
    }

    /**
     * The same retry loop as the lottery screen: confirm checks the connection again, and cancel
     * drops the payment.
     */
    private void checkConnectionThenPay() {

        if (AppUtils.isConnected())
            sendPaymentRequest();
        else {

            AppUtils.noConnectionDialog(getContext()).setListener(new ConfirmCancelCallback() {
                @Override
                public void onConfirm() {

                    checkConnectionThenPay();
                }

                @Override
                public void onCancel() {

                }
            }).show();

        }
    }

    /**
     * Checks run in order: empty, not a valid number, then wallet balance. For example, a wallet
     * of 30000 and an amount of 40000 gives the not-enough-cash error. Only a passing amount opens
     * PayBankDialog with the amount, the method name, the banks and the balance text as displayed.
     */
    private void validateAndConfirm() {

        // Reset errors.
        amountInput.setError(null);

        View focusView = null;
        boolean amountError = false;

        if (TextUtils.isEmpty(amount)) {

            amountInput.setError(getString(R.string.error_field_required));
            focusView = amountInput;
            amountError = true;

        } else if (!AppUtils.isValidNumber(amount)) {

            amountInput.setError(getString(R.string.error_invalid_amount));
            focusView = amountInput;
            amountError = true;

        } else if (walletRadio.isChecked()) {
            if (walletBalance <= 0 || walletBalance < Long.parseLong(this.amount))
                 {
                amountInput.setError(getString(R.string.error_cash_is_not_enough));
                focusView = amountInput;
                amountError = true;
            }
        }

        if (amountError)
            focusView.requestFocus();
        else {
            PayBankDialog dialog = new PayBankDialog(context, amount, paymentMethodName, banks, walletBalanceView.getText().toString());
            dialog.setListener(new IndexChangeCallback() {
                @Override
                public void onIndexChanged(int index) {

                    // Stored before the request, because sendPaymentRequest reads terminalId when
                    // it builds the body.
                    terminalId = index;

                    checkConnectionThenPay();
                }

                @Override
                public void onReset() {

                }
            }).show();
        }
    }

    private void sendPaymentRequest() {

        AppUtils.showLoading(context, true);

        String userToken = "{\"Token\" : \"" + AppUtils.sessionToken + "\"}";
        // brandId is escaped with JSONObject.quote. Point, ShopeID, PaymentType and TerminalID are
        // inserted as bare numbers, so amount must already be digits-only, as validateAndConfirm
        // checks.
        String requestData = "{"
                + "\"MacAddress\" : \"" + AppUtils.macAddress + "\","
                + "\"Browser\" : \"" + AppUtils.deviceManufacturer + "\","
                + "\"BrowserVersion\" : \"" + AppUtils.deviceModel + "\","
                + "\"OS\" : \"Android\","
                + "\"OSVersion\" : \"" + AppUtils.osVersion + "\","
                + "\"Resolution\" : \"" + AppUtils.screenResolution + "\","
                + "\"IP\" : \"" + AppUtils.ipAddress + "\","
                + "\"QRcode\" : " + JSONObject.quote(brandId) + ","
                + "\"Point\" : " + amount + ","
                + "\"CardNo\" : \"-\","
                + "\"ShopeID\" : " + AppUtils.shopId + ","
                + "\"PaymentType\" : " + paymentType + ","
                + "\"TerminalID\" : " + terminalId
                + "}";
        RequestBody body = RequestBody.create(AppUtils.JSON_MEDIA_TYPE, requestData);

        Request request = new Request.Builder()
                .url("https://api.club.example/ClubAPI/SetPayment")
                .header("Authentication", "{\"PrivateKey\" : \"YOUR_PRIVATE_KEY\"}")
                .addHeader("Authorization", userToken)
                .post(body)
                .build();

        // Runs on an OkHttp thread, so every dialog and activity step is posted to the UI thread.
        Callback callback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                activity.runOnUiThread(this::showFailure);
            }

            @Override
            public void onResponse(Call call, Response response) {

                if (response.isSuccessful()) {

                    JSONObject jsonObject;
                    int returnValue;
                    String returnValueMessage;

                    // Any exception while reading the body or the Result fields ends in the
                    // parse-error dialog, whose confirm sends the payment again.
                    try {
                        assert response.body() != null;
                        jsonObject = new JSONObject(response.body().string());
                        returnValue = jsonObject.getJSONObject("Result").getInt("ReturnValue");
                        returnValueMessage = jsonObject.getJSONObject("Result").getString("ReturnValueMessage");
                    } catch (Exception e) {
                        activity.runOnUiThread(this::showParseError);
                        return;
                    }

                    switch (returnValue) {
                        case 0:
                            activity.runOnUiThread(() -> showSuccess(jsonObject, returnValueMessage));
                            break;
                        case 3000:
                        case 4000:
                            AppUtils.showErrorDialog(activity, returnValueMessage);
                            break;
                        default:
                            activity.runOnUiThread(() -> showMessage(returnValueMessage));
                            break;
                    }

                } else
                    activity.runOnUiThread(this::showServerError);
            }

            private void showParseError() {
                AppUtils.serverErrorDialog(context).setListener(new ConfirmCancelCallback() {
                    @Override
                    public void onConfirm() {
                        checkConnectionThenPay();
                    }

                    @Override
                    public void onCancel() {
                    }
                }).show();
            }

            // Bank payment reads PaymentTransactionToken.URLRouter, opens it with ACTION_VIEW and
            // then finishes the activity. Wallet payment shows the server message in a success
            // dialog and sets RESULT_OK only from its cancel path.
            private void showSuccess(JSONObject jsonObject, String returnValueMessage) {

                AppUtils.showLoading(context, false);

                if (paymentType == 2) {

                    try {
                        String url = jsonObject.getJSONObject("PaymentTransactionToken").getString("URLRouter");

                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                        // A missing URLRouter, or no app able to open the link, ends here; the
                        // activity stays open. This already runs on the UI thread, so
                        // runOnUiThread executes at once.
                        activity.runOnUiThread(this::showIntentError);
                        return;
                    }
                    activity.finish();

                } else {
                    new MessageDialog(activity, R.drawable.ic_successful, returnValueMessage, false, true).setListener(new ConfirmCancelCallback() {
                        @Override
                        public void onConfirm() {
                        }

                        @Override
                        public void onCancel() {

                            Intent intent = new Intent();
                            activity.setResult(Activity.RESULT_OK, intent);
                            activity.finish();
                        }
                    }).show();
                }
            }

            // Confirm sends the whole payment request again rather than only reopening the link.
            private void showIntentError() {
                AppUtils.serverErrorDialog(context).setListener(new ConfirmCancelCallback() {
                    @Override
                    public void onConfirm() {
                        checkConnectionThenPay();
                    }

                    @Override
                    public void onCancel() {
                    }
                }).show();
            }

            private void showMessage(String returnValueMessage) {
                AppUtils.warningDialog(activity, returnValueMessage, true).setListener(new ConfirmCancelCallback() {
                    @Override
                    public void onConfirm() {
                        checkConnectionThenPay();
                    }

                    @Override
                    public void onCancel() {
                    }
                }).show();
            }

            private void showServerError() {
                AppUtils.serverErrorDialog(context).setListener(new ConfirmCancelCallback() {
                    @Override
                    public void onConfirm() {
                        checkConnectionThenPay();
                    }

                    @Override
                    public void onCancel() {
                    }
                }).show();
            }

            private void showFailure() {
                AppUtils.serverErrorDialog(context).setListener(new ConfirmCancelCallback() {
                    @Override
                    public void onConfirm() {
                        checkConnectionThenPay();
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
     * doInBackground decodes the image on a worker thread and onPostExecute sets it on the UI
     * thread. Any failure yields null, which leaves the current image unchanged.
     */
    @SuppressLint("StaticFieldLeak")
    private class BrandImageTask extends AsyncTask<String, Void, Bitmap> {

        CircleImageView image;

        BrandImageTask(CircleImageView image) {
            this.image = image;
        }

        @Override
        protected Bitmap doInBackground(String... strings) {
            return decodeBitmap(strings);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            showBitmap(bitmap);
        }

        protected Bitmap decodeBitmap(String... strings) {

            // Only the first argument is used; execute is called with one URL.
            String link = strings[0];
            Bitmap yourBitmap = null;
            try {
                yourBitmap = BitmapFactory.decodeStream(new URL(link).openStream());
            } catch (Exception ignored) {
            }

            return yourBitmap;
        }

        protected void showBitmap(Bitmap result) {

            if (result != null)
                image.setImageBitmap(result);
        }
    }
}
