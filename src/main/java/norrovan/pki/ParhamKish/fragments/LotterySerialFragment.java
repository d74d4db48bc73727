/*
 * Loads the winner serial list for one lottery from the club API and shows it in a list.
 * onCreateView reads the lottery id from the fragment arguments and calls loadSerialsIfConnected,
 * which either sends the request or shows a no-connection dialog whose confirm button runs the
 * same check again. The OkHttp callback runs off the UI thread, reads Result.ReturnValue and hands
 * each outcome to the UI thread through activity.runOnUiThread. Code 0 shows the Winners array;
 * 3000 and 4000 go to AppUtils.showErrorDialog; any other code shows the server message. Parse,
 * HTTP and network failures show a server-error dialog whose confirm restarts from the
 * connectivity check. rootView, context and activity are captured in onCreateView and used later
 * by the callback.
 */
package norrovan.pki.ParhamKish.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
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
import norrovan.pki.ParhamKish.adapter.SerialListAdapter;
import norrovan.pki.ParhamKish.callbacks.ConfirmCancelCallback;
import norrovan.pki.ParhamKish.model.SerialRow;
import norrovan.pki.ParhamKish.others.AppUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class LotterySerialFragment extends Fragment {

    /**
     * Captured in onCreateView and read later from the network callback to reach views, dialogs
     * and the UI thread.
     */
    View rootView;
    Context context;
    Activity activity;

    /**
     * Read from the "LotteryID" argument, with -1 when the key is absent, and sent unchanged in
     * the request body.
     */
    private int lotteryId;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_lottery_serial, container, false);

        activity = getActivity();
        context = getContext();

        // The assert runs only when assertions are enabled, so a missing arguments Bundle would
        // otherwise surface as a NullPointerException on the next line.
        assert getArguments() != null;
        lotteryId = getArguments().getInt("LotteryID", -1);

        // A request is sent every time the view is created.
        loadSerialsIfConnected();

        return rootView;
    }

    /**
     * Each confirm on the no-connection dialog re-enters this method, so the user can retry as
     * often as needed; cancel leaves the screen empty.
     */
    private void loadSerialsIfConnected() {

        if (AppUtils.isConnected())
            requestSerials();
        else {

            AppUtils.noConnectionDialog(context).setListener(new ConfirmCancelCallback() {
                @Override
                public void onConfirm() {

                    loadSerialsIfConnected();
                }

                @Override
                public void onCancel() {
                }
            }).show();

        }
    }

    private void requestSerials() {

        // In this file the indicator is switched off again only in showSerials, after a result
        // code of 0.
        AppUtils.showLoading(context, true);

        // The session token is wrapped in a one-field JSON object and sent as the Authorization
        // header value.
        String userToken = "{\"Token\" : \"" + AppUtils.sessionToken + "\"}";
        // The body is built by concatenation: device fields are quoted strings, OS is fixed to
        // Android and LotteryID is inserted as a bare number.
        String requestData = "{"
                + "\"MacAddress\" : \"" + AppUtils.macAddress + "\","
                + "\"Browser\" : \"" + AppUtils.deviceManufacturer + "\","
                + "\"BrowserVersion\" : \"" + AppUtils.deviceModel + "\","
                + "\"OS\" : \"Android\","
                + "\"OSVersion\" : \"" + AppUtils.osVersion + "\","
                + "\"Resolution\" : \"" + AppUtils.screenResolution + "\","
                + "\"IP\" : \"" + AppUtils.ipAddress + "\","
                + "\"LotteryID\" : " + lotteryId
                + "}";

        RequestBody body = RequestBody.create(AppUtils.JSON_MEDIA_TYPE, requestData);

        // Two headers go with every call: Authentication carries the app key object and
        // Authorization carries the user token object.
        Request request = new Request.Builder()
                .url("https://api.club.example/ClubAPI/")
                .header("Authentication", "{\"PrivateKey\" : \"YOUR_PRIVATE_KEY\"}")
                .addHeader("Authorization", userToken)
                .post(body)
                .build();

        // OkHttp calls these methods on a background thread, which is why every view or dialog
        // step is posted with runOnUiThread.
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

                    // Any exception here, including a bad JSON body or a missing Result,
                    // ReturnValue or ReturnValueMessage, ends in the parse-error dialog.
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
                            JSONArray winners;
                            try {
                                // A success code without a Winners array is treated like a server
                                // error and offers the same retry.
                                winners = jsonObject.getJSONArray("Winners");
                            } catch (Exception e) {
                                activity.runOnUiThread(() -> AppUtils.serverErrorDialog(context).setListener(new ConfirmCancelCallback() {
                                    @Override
                                    public void onConfirm() {
                                        loadSerialsIfConnected();
                                    }

                                    @Override
                                    public void onCancel() {
                                    }
                                }).show());
                                return;
                            }
                            activity.runOnUiThread(() -> showSerials(winners));
                            break;
                        case 3000:
                        case 4000:
                            // No retry listener is attached for these two codes; only the server
                            // message is passed on.
                            AppUtils.showErrorDialog(activity, returnValueMessage);
                            break;
                        default:
                            activity.runOnUiThread(() -> showMessage(returnValueMessage));
                            break;
                    }

                } else {
                    activity.runOnUiThread(this::showServerError);
                }
            }

            private void showParseError() {
                AppUtils.serverErrorDialog(context).setListener(new ConfirmCancelCallback() {
                    @Override
                    public void onConfirm() {
                        loadSerialsIfConnected();
                    }

                    @Override
                    public void onCancel() {
                    }
                }).show();
            }

            // An empty array only reveals tvItemNotFound. Otherwise every element becomes a
            // SerialRow; for example, three winners give a list of three rows.
            private void showSerials(JSONArray winners) {

                if (winners.length() == 0)
                    ((TextView) rootView.findViewById(R.id.tvItemNotFound)).setVisibility(View.VISIBLE);
                else {

                    ArrayList<SerialRow> serialRows = SerialRow.parseList(winners);

                    SerialListAdapter adapter = new SerialListAdapter(context, serialRows);
                    ((ListView) rootView.findViewById(R.id.lvMain)).setAdapter(adapter);
                }

                AppUtils.showLoading(context, false);
            }

            private void showMessage(String returnValueMessage) {

                // Confirming the warning sends the whole request again.
                AppUtils.warningDialog(getActivity(),returnValueMessage, true).setListener(new ConfirmCancelCallback() {
                    @Override
                    public void onConfirm() {
                        loadSerialsIfConnected();
                    }

                    @Override
                    public void onCancel() {
                    }
                }).show();
            }

            // Used for non-2xx HTTP responses; showFailure below is the same dialog for transport
            // errors such as a timeout.
            private void showServerError() {
                AppUtils.serverErrorDialog(context).setListener(new ConfirmCancelCallback() {
                    @Override
                    public void onConfirm() {
                        loadSerialsIfConnected();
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
                        loadSerialsIfConnected();
                    }

                    @Override
                    public void onCancel() {
                    }
                }).show();
            }
        };

        // enqueue returns at once, and the result arrives later in the callback above.
        AppUtils.client.newCall(request).enqueue(callback);
    }
}
