/*
 * Shows the six drawn numbers of one lottery and its winner list. On view creation it binds six
 * number buttons and reads the lottery id from the arguments. After a connectivity check, it posts
 * a device-detail JSON request carrying that id. The OkHttp callback runs off the main thread and
 * hands every outcome to the UI thread. A zero return value must carry both a Numbers object with
 * keys Number1 to Number6 and a Winners array; these fill the buttons and the list through
 * WinnerRow.parseList and WinnerListAdapter. Each failure ends in a dialog whose confirm re-enters
 * the connectivity check and so repeats the whole request.
 */
package norrovan.pki.ParhamKish.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.IOException;
import java.util.ArrayList;

import norrovan.pki.ParhamKish.R;
import norrovan.pki.ParhamKish.adapter.WinnerListAdapter;
import norrovan.pki.ParhamKish.callbacks.ConfirmCancelCallback;
import norrovan.pki.ParhamKish.model.WinnerRow;
import norrovan.pki.ParhamKish.others.AppUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class LotteryHoldFragment extends Fragment  {

    View rootView;
    Activity activity;
    Context context;
    private Button numberButton1,numberButton2,numberButton3,numberButton4,numberButton5,numberButton6;
    /**
     * Id sent with the request; -1 when the LotteryID argument is missing.
     */
    private int lotteryId;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_lottery_hold, container, false);
        activity = getActivity();
        context = getContext();

        // Must come after inflation, because the lookups search rootView.
        bindNumberButtons();

        assert getArguments() != null;
        // The fragment must be created with a Bundle; with assertions off, a missing Bundle fails
        // on getInt rather than on the assert.
        lotteryId = getArguments().getInt("LotteryID",-1);

        checkConnectionAndLoad();

        return rootView;
    }

    /**
     * Looks up the six buttons inside rootView by id; an id absent from the layout leaves the
     * matching field null.
     */
    private void bindNumberButtons() {
        numberButton1 = rootView.findViewById(R.id.btnNumber1);
        numberButton2 = rootView.findViewById(R.id.btnNumber2);
        numberButton3 = rootView.findViewById(R.id.btnNumber3);
        numberButton4 = rootView.findViewById(R.id.btnNumber4);
        numberButton5 = rootView.findViewById(R.id.btnNumber5);
        numberButton6 = rootView.findViewById(R.id.btnNumber6);
    }

    /**
     * Shared retry point: the first load and every dialog's confirm pass through here. When
     * offline, a no-connection dialog appears instead of a request, and its confirm checks again,
     * so the user can retry until a connection exists. Cancel does nothing.
     */
    private void checkConnectionAndLoad() {
        if(AppUtils.isConnected())
            requestLotteryNumbers();
        else
            AppUtils.noConnectionDialog(context).setListener(new ConfirmCancelCallback() {
                @Override
                public void onConfirm() {
                    checkConnectionAndLoad();
                }

                @Override
                public void onCancel() {

                }
            }).show();
    }

    private void requestLotteryNumbers() {
        // The indicator is cleared only in showNumbers, after the numbers and the list are set.
        AppUtils.showLoading(context, true);

        String auth = "{\"Token\" : \"" + AppUtils.sessionToken + "\"}";
        // Device fields come from AppUtils as quoted strings, and LotteryID is appended as a bare
        // number; with id 12 the body ends in "LotteryID" : 12}.
        String json = "{\"MacAddress\" : \"" + AppUtils.macAddress + "\",\"Browser\" : \""+AppUtils.deviceManufacturer+"\",\"BrowserVersion\" : \""+AppUtils.deviceModel+"\",\"OS\" : \"Android\"," +
                "\"OSVersion\" : \"" + AppUtils.osVersion + "\",\"Resolution\" : \"" +AppUtils.screenResolution+ "\",\"IP\" : \"" + AppUtils.ipAddress + "\",\"LotteryID\" : " + lotteryId +"}";
        RequestBody body = RequestBody.create(AppUtils.JSON_MEDIA_TYPE, json);

        // The private key goes in Authentication and the session token in Authorization, each
        // wrapped in its own small JSON object.
        Request request = new Request.Builder()
                .url("https://api.club.example/ClubAPI/")
                .header("Authentication", "{\"PrivateKey\" : \"YOUR_PRIVATE_KEY\"}")
                .addHeader("Authorization", auth)
                .post(body)
                .build();

        Callback callback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Runs on an OkHttp worker thread when no response arrives at all; the dialog must
                // be shown from the UI thread.
                activity.runOnUiThread(() -> reloadAfterNetworkError());
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Only a 2xx status reaches parsing; any other status offers a retry through
                // retryAfterHttpError.
                if (response.isSuccessful()) {
                    JSONObject result;
                    int retVal;
                    String retValMsg;
                    try {
                        assert response.body() != null;
                        // Reads the whole body once. The reply is expected to be a JSON object
                        // with Result.ReturnValue and Result.ReturnValueMessage, and any missing
                        // key or bad JSON goes to retryAfterParseError.
                        result = new JSONObject(response.body().string());
                        retVal = result.getJSONObject("Result").getInt("ReturnValue");
                        retValMsg = result.getJSONObject("Result").getString("ReturnValueMessage");
                    } catch (Exception e) {
                        activity.runOnUiThread(() -> retryAfterParseError());
                        return;
                    }

                    // 0 carries the numbers and winners. 3000 and 4000 show the server message
                    // through AppUtils.showErrorDialog without a retry. Every other code shows the
                    // message in a warning dialog that can reload.
                    switch (retVal) {
                        case 0:
                            String number1, number2, number3, number4, number5, number6;
                            JSONArray winnerRows;
                            // All seven reads share one try, so a reply that has the six numbers
                            // but no Winners array shows the server-error dialog and displays none
                            // of the numbers.
                            try {
                                number1 = result.getJSONObject("Numbers").getString("Number1");
                                number2 = result.getJSONObject("Numbers").getString("Number2");
                                number3 = result.getJSONObject("Numbers").getString("Number3");
                                number4 = result.getJSONObject("Numbers").getString("Number4");
                                number5 = result.getJSONObject("Numbers").getString("Number5");
                                number6 = result.getJSONObject("Numbers").getString("Number6");
                                winnerRows = result.getJSONArray("Winners");
                            } catch (Exception e) {
                                // Behaves like retryAfterParseError: confirm restarts from the
                                // connectivity check, and cancel keeps the current screen.
                                activity.runOnUiThread(() -> AppUtils.serverErrorDialog(context).setListener(new ConfirmCancelCallback() {
                                    @Override
                                    public void onConfirm() {
                                        checkConnectionAndLoad();
                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                }).show());
                                return;
                            }
                            // Each value is assigned exactly once inside the try, which makes all
                            // seven effectively final for this lambda.
                            activity.runOnUiThread(() -> showNumbers(number1, number2, number3, number4, number5, number6, winnerRows));
                            break;

                        case 3000:
                            AppUtils.showErrorDialog(activity, retValMsg);
                            break;

                        case 4000:
                            AppUtils.showErrorDialog(activity, retValMsg);
                            break;

                        default:
                            activity.runOnUiThread(() -> showErrorMessage(retValMsg));
                    }
                } else
                    activity.runOnUiThread(() -> retryAfterHttpError());
            }

            private void reloadAfterNetworkError() {
                AppUtils.serverErrorDialog(context).setListener(new ConfirmCancelCallback() {
                    @Override
                    public void onConfirm() {
                        checkConnectionAndLoad();
                    }

                    @Override
                    public void onCancel() {

                    }
                }).show();
            }

            private void retryAfterParseError() {
                AppUtils.serverErrorDialog(context).setListener(new ConfirmCancelCallback() {
                    @Override
                    public void onConfirm() {
                        checkConnectionAndLoad();
                    }

                    @Override
                    public void onCancel() {

                    }
                }).show();
            }

            // Each button shows its string as received, for example a Number3 of "17" on
            // btnNumber3. The buttons are filled even when the Winners array is empty.
            private void showNumbers(String number1, String number2, String number3, String number4, String number5, String number6, JSONArray winnerRows) {
                Button btn1 = rootView.findViewById(R.id.btnNumber1);
                Button btn2 = rootView.findViewById(R.id.btnNumber2);
                Button btn3 = rootView.findViewById(R.id.btnNumber3);
                Button btn4 = rootView.findViewById(R.id.btnNumber4);
                Button btn5 = rootView.findViewById(R.id.btnNumber5);
                Button btn6 = rootView.findViewById(R.id.btnNumber6);
                btn1.setText(number1);
                btn2.setText(number2);
                btn3.setText(number3);
                btn4.setText(number4);
                btn5.setText(number5);
                btn6.setText(number6);

                // No winners reveals tvItemNotFound and leaves lvMain as it was; otherwise a fresh
                // adapter replaces the list's contents.
                if (winnerRows.length() == 0)
                    rootView.findViewById(R.id.tvItemNotFound).setVisibility(View.VISIBLE);
                else {
                    ArrayList<WinnerRow> items = WinnerRow.parseList(winnerRows);
                    WinnerListAdapter adapter = new WinnerListAdapter(context, items);
                    ListView listview = rootView.findViewById(R.id.lvMain);
                    listview.setAdapter(adapter);
                }
                AppUtils.showLoading(context, false);
            }

            private void showErrorMessage(String text) {
                // Takes the activity from getActivity() when the dialog is built, instead of the
                // activity field.
                AppUtils.warningDialog(getActivity(), text,true).setListener(new ConfirmCancelCallback() {
                    @Override
                    public void onConfirm() {
                        checkConnectionAndLoad();
                    }

                    @Override
                    public void onCancel() {

                    }
                }).show();
            }

            private void retryAfterHttpError() {
                AppUtils.serverErrorDialog(context).setListener(new ConfirmCancelCallback() {
                    @Override
                    public void onConfirm() {
                        checkConnectionAndLoad();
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
