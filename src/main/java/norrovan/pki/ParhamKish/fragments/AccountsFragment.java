/*
 * Loads the current user's card balances and shows them as a list. When the view is created it
 * checks connectivity, then posts device details with the session token through the shared OkHttp
 * client and renders the returned cards on the UI thread. The network callback runs off the main
 * thread, so it posts its view changes with activity.runOnUiThread. The failure, parse, list,
 * HTTP-status and unknown-code dialogs each have a confirm button that restarts the whole load,
 * and their cancel does nothing. The rootView, activity and context fields are set in onCreateView
 * before loading starts, and the callback reads them later.
 */
package norrovan.pki.ParhamKish.fragments;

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

import norrovan.pki.ParhamKish.R;
import norrovan.pki.ParhamKish.adapter.AccountAdapter;
import norrovan.pki.ParhamKish.callbacks.ConfirmCancelCallback;
import norrovan.pki.ParhamKish.model.CardBalance;
import norrovan.pki.ParhamKish.others.AppUtils;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;

public class AccountsFragment extends Fragment {
    /**
     * This is the inflated layout, and the callback looks up the list and the not-found label
     * inside it.
     */
    View rootView;
    Activity activity;
    Context context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_accounts, container, false);
        // These are captured before loadAccounts runs, so the asynchronous callback and the retry
        // dialogs still have an Activity and Context after onCreateView returns.
        activity = getActivity();
        context = getContext();
        loadAccounts();
        return rootView;
    }

    /**
     * With a connection this sends the request. Without one it shows a dialog whose confirm calls
     * this method again, so the user can retry any number of times, and cancel leaves the screen
     * as it is.
     */
    private void loadAccounts() {
        if (AppUtils.isConnected())
            fetchRemainCards();
        else
            AppUtils.noConnectionDialog(context)
                    .setListener(new ConfirmCancelCallback() {
                        @Override
                        public void onConfirm() {
                            loadAccounts();
                        }

                        @Override
                        public void onCancel() {
                        }
                    })
                    .show();
    }

    /**
     * This shows the loading indicator, builds the request and enqueues it, and the result arrives
     * later in the callback below. Only showAccounts turns the loading indicator off again.
     */
    private void fetchRemainCards() {
        AppUtils.showLoading(context, true);
        // The token is sent as a one-field JSON object in the Authorization header.
        // JSONObject.quote escapes quotes and backslashes and adds the surrounding quotes, and
        // String.valueOf turns a null token into the text null, so the header stays valid JSON.
        String authHeader = "{\"Token\" : " + JSONObject.quote(String.valueOf(AppUtils.sessionToken)) + "}";
        // The body is built by hand with the same quoting, so an osVersion of 13 becomes
        // "OSVersion" : "13". The OS field is fixed to Android.
        String json = "{"
                + "\"MacAddress\" : " + JSONObject.quote(String.valueOf(AppUtils.macAddress)) + ","
                + "\"Browser\" : " + JSONObject.quote(String.valueOf(AppUtils.deviceManufacturer)) + ","
                + "\"BrowserVersion\" : " + JSONObject.quote(String.valueOf(AppUtils.deviceModel)) + ","
                + "\"OS\" : \"Android\","
                + "\"OSVersion\" : " + JSONObject.quote(String.valueOf(AppUtils.osVersion)) + ","
                + "\"Resolution\" : " + JSONObject.quote(String.valueOf(AppUtils.screenResolution)) + ","
                + "\"IP\" : " + JSONObject.quote(String.valueOf(AppUtils.ipAddress))
                + "}";
        RequestBody body = RequestBody.create(AppUtils.JSON_MEDIA_TYPE, json);
        Request request = new Request
                .Builder()
                .url("https://api.club.example/ClubAPI/GetRemainCard")
                .header("Authentication", "{\"PrivateKey\" : \"YOUR_PRIVATE_KEY\"}")
                .addHeader("Authorization", authHeader)
                .post(body)
                .build();
        // OkHttp invokes these methods on a worker thread, so the view changes below are posted
        // with runOnUiThread.
        Callback callback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                activity.runOnUiThread(this::showFailure);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // A status outside the 2xx range skips parsing and goes straight to the
                // response-error dialog.
                if (response.isSuccessful()) {
                    JSONObject jsonObject;
                    String returnValueMessage;
                    int returnValue;
                    try {
                        assert response.body() != null;
                        // The body is read once here. Its Result object holds a numeric
                        // ReturnValue and a text message, and malformed JSON, a missing key or an
                        // unreadable body throws and leads to the parse-error dialog.
                        jsonObject = new JSONObject(response.body().string());
                        returnValue = jsonObject.getJSONObject("Result").getInt("ReturnValue");
                        returnValueMessage = jsonObject.getJSONObject("Result").getString("ReturnValueMessage");
                    } catch (Exception e) {
                        activity.runOnUiThread(this::showParseError);
                        return;
                    }
                    // 0 means success; 3000 and 4000 show the server's message as an error
                    switch (returnValue) {
                        case 3000:
                            AppUtils.showErrorDialog(activity, returnValueMessage);
                            break;
                        case 4000:
                            AppUtils.showErrorDialog(activity, returnValueMessage);
                            break;
                        // Only this branch renders data, and it hands the whole response to the UI
                        // thread because the list lives in the view hierarchy.
                        case 0:
                            activity.runOnUiThread(() ->
                                    showAccounts(jsonObject));
                            break;
                        // Any other code shows the server's message in a warning dialog whose
                        // confirm reloads.
                        default:
                            activity.runOnUiThread(() ->
                                    showMessageError(returnValueMessage));
                    }
                } else {
                    activity.runOnUiThread(this::showResponseError);
                }
            }

            // This is shown when the call itself fails with an IOException, such as a dropped
            // connection or a timeout. Confirm repeats the full load, including the connectivity
            // check.
            private void showFailure() {
                AppUtils.serverErrorDialog(context)
                        .setListener(new ConfirmCancelCallback() {
                            @Override
                            public void onConfirm() {
                                loadAccounts();
                            }

                            @Override
                            public void onCancel() {
                            }
                        })
                        .show();
            }

            private void showParseError() {
                AppUtils.serverErrorDialog(context)
                        .setListener(new ConfirmCancelCallback() {
                            @Override
                            public void onConfirm() {
                                loadAccounts();
                            }

                            @Override
                            public void onCancel() {
                            }
                        })
                        .show();
            }

            private void showListError() {
                AppUtils.serverErrorDialog(context)
                        .setListener(new ConfirmCancelCallback() {
                            @Override
                            public void onConfirm() {
                                loadAccounts();
                            }

                            @Override
                            public void onCancel() {
                            }
                        })
                        .show();
            }

            private void showResponseError() {
                AppUtils.serverErrorDialog(context)
                        .setListener(new ConfirmCancelCallback() {
                            @Override
                            public void onConfirm() {
                                loadAccounts();
                            }

                            @Override
                            public void onCancel() {
                            }
                        })
                        .show();
            }

            // This shows the server's own text in a warning dialog instead of the generic
            // server-error dialog.
            private void showMessageError(String returnValueMessage) {
                AppUtils.warningDialog(activity, returnValueMessage, true)
                        .setListener(new ConfirmCancelCallback() {
                            @Override
                            public void onConfirm() {
                                loadAccounts();
                            }

                            @Override
                            public void onCancel() {
                            }
                        })
                        .show();
            }

            // The RemainCard array is read from the top level of the response, not from Result. An
            // empty array reveals the not-found label and leaves the list without an adapter.
            // Otherwise CardBalance.parseList turns the array into models for AccountAdapter, and
            // any exception falls back to the list-error dialog.
            private void showAccounts(JSONObject jsonObject) {
                try {
                    JSONArray remainCard = jsonObject.getJSONArray("RemainCard");
                    if (remainCard.length() == 0)
                        ((TextView) rootView.findViewById(R.id.tvItemNotFound)).setVisibility(View.VISIBLE);
                    else {
                        AccountAdapter accountAdapter
                                = new AccountAdapter(activity, CardBalance.parseList(remainCard));
                        ((ListView) rootView.findViewById(R.id.lvAccounts)).setAdapter(accountAdapter);
                    }
                    AppUtils.showLoading(context, false);
                } catch (Exception e) {
                    activity.runOnUiThread(this::showListError);
                }
            }
        };
        // enqueue returns at once, and onFailure or onResponse runs later on OkHttp's dispatcher
        // thread.
        AppUtils.client.newCall(request).enqueue(callback);
    }
}
