/*
 * Shows the gifts of one lottery in a list. When the view is created, the fragment reads the
 * lottery id from its arguments and checks connectivity. It then posts a JSON request carrying
 * device details and that id. OkHttp delivers the reply on a background thread, and every outcome
 * is moved to the UI thread before it touches views or dialogs. A zero return value fills the list
 * through LotteryItem.parseList and GiftListAdapter, or shows the not-found text for an empty
 * array. Every failure path ends in a dialog whose confirm button restarts from the connectivity
 * check.
 */
package norrovan.pki.ParhamKish.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import norrovan.pki.ParhamKish.adapter.GiftListAdapter;
import norrovan.pki.ParhamKish.callbacks.ConfirmCancelCallback;
import norrovan.pki.ParhamKish.model.LotteryItem;
import norrovan.pki.ParhamKish.others.AppUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class LotteryGiftFragment extends Fragment {

    View rootView;
    Activity activity;
    Context context;
    /**
     * Id of the lottery whose gifts are requested; it is -1 when the LotteryID argument is absent
     * and is sent to the server unchanged in that case.
     */
    private int lotteryId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_lottery_gift, container, false);
        activity = getActivity();
        context = getContext();

        // Arguments are required; assertions are normally off on Android, so a fragment created
        // without a Bundle fails on the getInt call below, not here.
        assert getArguments() != null;
        lotteryId = getArguments().getInt("LotteryID",-1);

        // Loading starts on every onCreateView, so each newly created view issues its own request.
        checkConnectionAndLoad();

        return rootView;
    }

    /**
     * Entry point for the first load and for every retry: each dialog's confirm comes back through
     * here, so connectivity is checked again before another request is sent, while cancel leaves
     * the screen as it is.
     */
    private void checkConnectionAndLoad() {
        if (AppUtils.isConnected())
            requestGifts();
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

    private void requestGifts() {
        // The indicator turned on here is turned off in showGifts once the list or the not-found
        // text is in place.
        AppUtils.showLoading(context, true);

        String auth = "{\"Token\" : \"" + AppUtils.sessionToken + "\"}";
        // The body is built by concatenation: text fields are quoted and LotteryID is a bare
        // number, so with lotteryId 7 the body ends in "LotteryID" : 7}.
        String json = "{\"MacAddress\" : \"" + AppUtils.macAddress + "\",\"Browser\" : \""+AppUtils.deviceManufacturer+"\",\"BrowserVersion\" : \""+AppUtils.deviceModel+"\",\"OS\" : \"Android\"," +
                "\"OSVersion\" : \"" + AppUtils.osVersion + "\",\"Resolution\" : \"" +AppUtils.screenResolution+ "\",\"IP\" : \"" + AppUtils.ipAddress + "\",\"LotteryID\" : " + lotteryId + "}";
        RequestBody body = RequestBody.create(AppUtils.JSON_MEDIA_TYPE, json);

        // Both headers hold small JSON objects, a private key under Authentication and the
        // AppUtils session token under Authorization; header() replaces any earlier value,
        // addHeader() appends.
        Request request = new Request.Builder()
                .url("https://api.club.example/ClubAPI/")
                .header("Authentication", "{\"PrivateKey\" : \"YOUR_PRIVATE_KEY\"}")
                .addHeader("Authorization", auth)
                .post(body)
                .build();

        Callback callback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // OkHttp calls this off the main thread when the call cannot complete, for example
                // on a lost connection or timeout, so the dialog is posted to the UI thread.
                activity.runOnUiThread(() -> reloadAfterNetworkError());
            }

            @Override
            public void onResponse(Call call, Response response) {
                // A status outside 2xx skips parsing entirely and goes to retryAfterHttpError.
                if (response.isSuccessful()) {
                    JSONObject result;
                    int retVal;
                    String retValMsg;
                    try {
                        assert response.body() != null;
                        // The body can be read only once. The reply must be a JSON object whose
                        // Result holds ReturnValue and ReturnValueMessage, and malformed text or a
                        // missing key lands in the catch.
                        result = new JSONObject(response.body().string());
                        retVal = result.getJSONObject("Result").getInt("ReturnValue");
                        retValMsg = result.getJSONObject("Result").getString("ReturnValueMessage");
                    } catch (Exception e) {
                        activity.runOnUiThread(() -> retryAfterParseError());
                        return;
                    }

                    // Result codes: 0 means a Gifts array follows. 3000 and 4000 both pass the
                    // server's message to AppUtils.showErrorDialog and offer no retry. Any other
                    // code shows the message in a warning dialog whose confirm reloads.
                    switch (retVal) {
                        case 0:
                            JSONArray gifts;
                            try {
                                // A success reply without a Gifts array is treated like a parse
                                // failure and offers a retry.
                                gifts = result.getJSONArray("Gifts");
                            } catch (Exception e) {
                                activity.runOnUiThread(() -> retryAfterMissingGifts());
                                return;
                            }
                            // gifts is assigned once, so it is effectively final and the lambda
                            // can capture it.
                            activity.runOnUiThread(() -> showGifts(gifts));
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

            private void retryAfterMissingGifts() {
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

            // An empty array reveals tvItemNotFound and leaves lvMain untouched; otherwise a new
            // adapter replaces whatever the list held before.
            private void showGifts(JSONArray gifts) {
                if (gifts.length() == 0)
                    rootView.findViewById(R.id.tvItemNotFound).setVisibility(View.VISIBLE);
                else {
                    ArrayList<LotteryItem> items = LotteryItem.parseList(gifts);
                    GiftListAdapter adapter = new GiftListAdapter(context, items);
                    ListView listview = rootView.findViewById(R.id.lvMain);
                    listview.setAdapter(adapter);
                }
                AppUtils.showLoading(context, false);
            }

            private void showErrorMessage(String text) {
                AppUtils.warningDialog(activity, text,true).setListener(new ConfirmCancelCallback() {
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
                AppUtils.serverErrorDialog(activity).setListener(new ConfirmCancelCallback() {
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
