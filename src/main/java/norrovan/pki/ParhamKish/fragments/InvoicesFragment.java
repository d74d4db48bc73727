/*
 * Loads and shows one card's transaction statement. onCreateView inflates the layout and hides the
 * main panel. loadData then sends a request or, when offline, shows a retry dialog. The request
 * body is built from the fragment arguments (CardNo, IsHighestTransactions, FromDate, ToDate) and
 * device fields held on AppUtils, and is sent asynchronously through the shared OkHttp client. The
 * response callback runs off the main thread, so each view change is posted back with
 * activity.runOnUiThread. The ReturnValue inside the Result object decides between binding totals
 * and list, an empty statement, or an error dialog, and every retry dialog re-enters loadData.
 */
package norrovan.pki.ParhamKish.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.IOException;
import java.util.ArrayList;

import norrovan.pki.ParhamKish.R;
import norrovan.pki.ParhamKish.adapter.PointTransactionAdapter;
import norrovan.pki.ParhamKish.callbacks.ConfirmCancelCallback;
import norrovan.pki.ParhamKish.model.PointTransaction;
import norrovan.pki.ParhamKish.others.AppUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Statement screen for one card. All its inputs come from the argument bundle, which must be set
 * before the fragment is shown.
 */
public class InvoicesFragment extends Fragment {

    /**
     * Inflated layout. bindTransactions and showEmptyResult look up further views in it after the
     * response arrives.
     */
    View rootView;
    /**
     * Activity captured at creation. The network callbacks use it to get back onto the UI thread.
     */
    Activity activity;
    private Context context;

    /**
     * Container for the whole statement. It stays invisible until a response is bound.
     */
    private RelativeLayout mainLayout;
    /**
     * Receives the card number, plus either the last-ten label or the date range.
     */
    private TextView cardNumberView;
    private TextView sumCreditView;
    private TextView sumDebitView;
    private TextView remainView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // initViews must run before loadData, because the callbacks write into the view fields
        // that initViews fills.
        rootView = inflater.inflate(R.layout.fragment_invoices, container, false);
        activity = getActivity();
        context = getContext();

        initViews();
        loadData();

        return rootView;
    }

    private void initViews() {
        mainLayout = rootView.findViewById(R.id.rlMain);
        cardNumberView = rootView.findViewById(R.id.tvCardNumber);
        sumCreditView = rootView.findViewById(R.id.tvSumCredit);
        sumDebitView = rootView.findViewById(R.id.tvSumDebit);
        remainView = rootView.findViewById(R.id.tvRemain);

        // INVISIBLE keeps the layout's space while hiding the content. Only bindTransactions and
        // showEmptyResult make it visible again.
        mainLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Entry point for the first load and for every retry. It checks connectivity again on each
     * call.
     */
    private void loadData() {
        if (AppUtils.isConnected()) {
            fetchTransactions();
        } else {
            // Confirm calls loadData again, so the user can retry any number of times. Cancel
            // leaves the panel hidden and sends nothing.
            AppUtils.noConnectionDialog(context)
                    .setListener(new ConfirmCancelCallback() {
                        @Override
                        public void onConfirm() {
                            loadData();
                        }

                        @Override
                        public void onCancel() {
                        }
                    })
                    .show();
        }
    }

    private void fetchTransactions() {
        // The loading overlay turned on here is turned off at the end of a successful
        // bindTransactions.
        AppUtils.showLoading(context, true);

        assert getArguments() != null;
        final String cardNumber = getArguments().getString("CardNo");
        // A missing IsHighestTransactions flag counts as true, so a bundle with only CardNo asks
        // for the highest transactions. Missing dates become null.
        final boolean isHighest = getArguments().getBoolean("IsHighestTransactions", true);
        final String fromDate = getArguments().getString("FromDate", null);
        final String toDate = getArguments().getString("ToDate", null);

        //Set api params
        String privateKey = "YOUR_PRIVATE_KEY";
        // The session token is wrapped as a one-field JSON object and sent as the Authorization
        // header value.
        String sessionToken = "{\"Token\" : \"" + AppUtils.sessionToken + "\"}";
        // The JSON is built by string concatenation. Only CardNo goes through JSONObject.quote,
        // which escapes quotes and backslashes. The other values are placed raw between quotes,
        // and a null date becomes the text null inside quotes. The flag is appended unquoted, so
        // card 1234 with the flag set gives "CardNo" : "1234","IsHighestTransactions" : true.
        String rawRequestBody = "{" +
                "\"MacAddress\" : \"" + AppUtils.macAddress + "\"," +
                "\"Browser\" : \"" + AppUtils.deviceManufacturer + "\"," +
                "\"BrowserVersion\" : \"" + AppUtils.deviceModel + "\"," +
                "\"OS\" : \"Android\"," +
                "\"OSVersion\" : \"" + AppUtils.osVersion + "\"," +
                "\"Resolution\" : \"" + AppUtils.screenResolution + "\"," +
                "\"IP\" : \"" + AppUtils.ipAddress + "\"," +
                "\"FromDate\" : \"" + fromDate + "\"," +
                "\"ToDate\" : \"" + toDate + "\"," +
                "\"CardNo\" : " + JSONObject.quote(String.valueOf(cardNumber)) + "," +
                "\"IsHighestTransactions\" : " + isHighest +
                "}";

        //Create a request
        RequestBody body = RequestBody.create(AppUtils.JSON_MEDIA_TYPE, rawRequestBody);
        // The request is a POST with two headers. header sets Authentication to the private-key
        // object, and addHeader appends Authorization with the token.
        Request request = new Request.Builder()
                .url("https://api.club.example/ClubAPI/GetTransactionsFull")
                .header("Authentication", "{\"PrivateKey\" : \"" + privateKey + "\"}")
                .addHeader("Authorization", sessionToken)
                .post(body)
                .build();

        //Send request
        AppUtils.client
                .newCall(request)
                .enqueue(new Callback() {
                    // OkHttp calls this on a background thread for network errors, timeouts or
                    // cancellation, so the dialog is shown through runOnUiThread.
                    @Override
                    public void onFailure(Call call, IOException e) {
                        activity.runOnUiThread(
                                () -> showServerErrorDialog()
                        );
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        // isSuccessful means an HTTP 2xx status. Every other status goes to
                        // showConnectionError without reading the body.
                        if (response.isSuccessful()) {
                            int returnValue;
                            String message;
                            JSONObject json = null;
                            // body().string() reads the whole body and can be consumed only once.
                            // A malformed body, or a missing Result, ReturnValue or
                            // ReturnValueMessage, ends in showServerErrorAgain and returns before
                            // the switch.
                            try {
                                assert response.body() != null;
                                json = new JSONObject(response.body().string());
                                returnValue = json.getJSONObject("Result").getInt("ReturnValue");
                                message = json.getJSONObject("Result").getString("ReturnValueMessage");
                            } catch (Exception e) {
                                activity.runOnUiThread(
                                        () -> showServerErrorAgain()
                                );
                                return;
                            }

                            // ReturnValue picks the path: 2 shows an empty statement, 0 binds the
                            // data, 3000 and 4000 go to AppUtils.showErrorDialog, and any other
                            // value shows the server message with a retry.
                            switch (returnValue) {
                                case 2:
                                    activity.runOnUiThread(
                                            () -> showEmptyResult(cardNumber, message)
                                    );
                                    break;
                                case 0:
                                    // json is reassigned inside the try and so is not effectively
                                    // final. This final copy lets the lambda capture it.
                                    final JSONObject finalJson = json;
                                    activity.runOnUiThread(
                                            () -> bindTransactions(finalJson, isHighest, fromDate, toDate, cardNumber)
                                    );
                                    break;
                                case 3000:
                                case 4000:
                                    AppUtils.showErrorDialog(activity, message);
                                    break;
                                default:
                                    activity.runOnUiThread(
                                            () -> showErrorMessage(message)
                                    );
                                    break;
                            }
                        } else {
                            // A non-2xx status lands here and is shown as a server error dialog
                            // with retry.
                            activity.runOnUiThread(
                                    () -> showConnectionError()
                            );
                        }
                    }

                    // Handles network failure. Confirm repeats the whole load, including the
                    // connectivity check.
                    private void showServerErrorDialog() {
                        AppUtils.serverErrorDialog(context)
                                .setListener(new ConfirmCancelCallback() {
                                    @Override
                                    public void onConfirm() {
                                        loadData();
                                    }

                                    @Override
                                    public void onCancel() {
                                    }
                                })
                                .show();
                    }

                    // Handles a body that could not be parsed or lacks the Result fields. Confirm
                    // resends the same request.
                    private void showServerErrorAgain() {
                        AppUtils.serverErrorDialog(context)
                                .setListener(new ConfirmCancelCallback() {
                                    @Override
                                    public void onConfirm() {
                                        loadData();
                                    }

                                    @Override
                                    public void onCancel() {
                                    }
                                })
                                .show();
                    }

                    // Runs on the UI thread. It reads Transaction, SumCredit, SumDebit and Remain
                    // from the top level of the response, not from Result. Any missing key or bad
                    // type jumps to the catch before the panel is revealed.
                    private void bindTransactions(JSONObject json, boolean isHighest, String fromDate, String toDate, String cardNumber) {
                        try {
                            JSONArray data = json.getJSONArray("Transaction");
                            long sumCredit = json.getLong("SumCredit");
                            long sumDebit = json.getLong("SumDebit");
                            long remain = json.getLong("Remain");

                            TextView tvUnitType1 = rootView.findViewById(R.id.tvUnitType1);
                            TextView tvUnitType2 = rootView.findViewById(R.id.tvUnitType2);
                            TextView tvUnitType3 = rootView.findViewById(R.id.tvUnitType3);
                            // Each total is passed to formatNumber as its plain decimal text, so a
                            // SumCredit of 1500 reaches it as "1500".
                            String stringSumCredit = AppUtils.formatNumber(Long.toString(sumCredit));
                            String stringSumDebit = AppUtils.formatNumber(Long.toString(sumDebit));
                            String stringRemain = AppUtils.formatNumber(Long.toString(remain));

                            sumCreditView.setText(stringSumCredit);
                            sumDebitView.setText(stringSumDebit);
                            remainView.setText(stringRemain);
                            // All three totals show the same unit label from AppUtils.
                            tvUnitType1.setText(AppUtils.unitType);
                            tvUnitType2.setText(AppUtils.unitType);
                            tvUnitType3.setText(AppUtils.unitType);

                            // An empty Transaction array still shows the totals and the panel, and
                            // adds the not-found message instead of a list.
                            if (data.length() == 0) {
                                TextView tvItemNotFound = rootView.findViewById(R.id.tvItemNotFound);
                                tvItemNotFound.setVisibility(View.VISIBLE);
                            } else {
                                // Each element is converted by PointTransaction.parseList and
                                // shown in the expandable list through the adapter.
                                ArrayList<PointTransaction> transactionList = PointTransaction.parseList(data);
                                PointTransactionAdapter adapter = new PointTransactionAdapter(activity, transactionList);
                                ExpandableListView listView = rootView.findViewById(R.id.elvInvoices);
                                listView.setAdapter(adapter);
                            }

                            // When the flag is set, the fixed last-ten label is used and the dates
                            // are ignored. Otherwise the label reads from FromDate to ToDate, so
                            // dates A and B give the label with A then B.
                            String transactionType = isHighest ? "10 گردش آخر" : "از " + fromDate + " تا " + toDate;
                            // The first line holds the card number through %s, and the period
                            // label follows on a second line.
                            cardNumberView.setText(
                                    String.format(
                                            "شماره کارت : %s\n" +
                                                    transactionType,
                                            cardNumber)
                            );
                            // The panel is revealed and the overlay removed last, so an exception
                            // above leaves both in their loading state.
                            mainLayout.setVisibility(View.VISIBLE);
                            AppUtils.showLoading(context, false);
                        } catch (Exception e) {
                            // The call already runs on the UI thread, where runOnUiThread runs the
                            // action at once.
                            activity.runOnUiThread(
                                    () -> showServerErrorLater()
                            );
                        }
                    }

                    // Handles a successful response whose statement fields could not be read.
                    // Confirm restarts the load.
                    private void showServerErrorLater() {
                        AppUtils.serverErrorDialog(context)
                                .setListener(new ConfirmCancelCallback() {
                                    @Override
                                    public void onConfirm() {
                                        loadData();
                                    }

                                    @Override
                                    public void onCancel() {
                                    }
                                })
                                .show();
                    }

                    // Handles ReturnValue 2. The totals are set to zero, the bare card number is
                    // shown without a period label, and the not-found message and panel are
                    // revealed. The warning is built with false and no listener, so it gives no
                    // way back into loadData.
                    private void showEmptyResult(String cardNumber, String message) {
                        sumCreditView.setText("0");
                        sumDebitView.setText("0");
                        remainView.setText("0");
                        cardNumberView.setText(cardNumber);

                        TextView tvItemNotFound = rootView.findViewById(R.id.tvItemNotFound);
                        tvItemNotFound.setVisibility(View.VISIBLE);
                        mainLayout.setVisibility(View.VISIBLE);

                        AppUtils.warningDialog(activity, message, false).show();
                    }

                    // Handles any unlisted ReturnValue. The server message is shown in a warning
                    // built with true, and its confirm resends the request.
                    private void showErrorMessage(String message) {
                        AppUtils.warningDialog(activity, message, true)
                                .setListener(new ConfirmCancelCallback() {
                                    @Override
                                    public void onConfirm() {
                                        loadData();
                                    }

                                    @Override
                                    public void onCancel() {
                                    }
                                })
                                .show();
                    }

                    // Handles a non-2xx status with the same server error dialog and retry as a
                    // network failure.
                    private void showConnectionError() {
                        AppUtils.serverErrorDialog(context)
                                .setListener(new ConfirmCancelCallback() {
                                    @Override
                                    public void onConfirm() {
                                        loadData();
                                    }

                                    @Override
                                    public void onCancel() {
                                    }
                                })
                                .show();
                    }
                });
    }

}
