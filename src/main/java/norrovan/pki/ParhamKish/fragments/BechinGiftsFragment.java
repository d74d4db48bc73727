/*
 * Fetches a gift barcode list and a gift count from the server when the view is created, and shows
 * them in an expandable list. loadGifts checks connectivity; fetchGifts posts device details and
 * parses the reply on the OkHttp thread; showGifts fills the views on the UI thread. Every failure
 * path shows a dialog whose confirm button calls loadGifts, which restarts the whole fetch.
 * Tapping a location in the list opens DetailActivity with the coordinates so that a map can show
 * them.
 */
package norrovan.pki.ParhamKish.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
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
import norrovan.pki.ParhamKish.activity.DetailActivity;
import norrovan.pki.ParhamKish.adapter.GiftsAdapter;
import norrovan.pki.ParhamKish.callbacks.ConfirmCancelCallback;
import norrovan.pki.ParhamKish.model.GiftOrder;
import norrovan.pki.ParhamKish.others.AppUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class BechinGiftsFragment extends Fragment {
    View rootView;
    private Activity activity;
    private Context context;
    private TextView giftCountText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_bechin_gifts, container, false);
        activity = getActivity();
        context = getContext();

        giftCountText = rootView.findViewById(R.id.tvGifts);

        loadGifts();

        return rootView;
    }
    /******************************************************** fetchGifts() ********************************************************/
    private void loadGifts() {
        // Without a connection, confirming the dialog calls loadGifts again, so the connectivity
        // check repeats until it passes or the user cancels.
        if (AppUtils.isConnected())
            fetchGifts();
        else
            AppUtils.noConnectionDialog(context).setListener(new ConfirmCancelCallback() {
                @Override
                public void onConfirm() {
                    loadGifts();
                }

                @Override
                public void onCancel() { }
            }).show();
    }

    private void fetchGifts() {
        // The shared loading indicator stays up until showGifts hides it.
        AppUtils.showLoading(context, true);
        String HeaderAuthentication = "{\"PrivateKey\" : \"YOUR_PRIVATE_KEY\"}";

        String HeaderToken = "{\"Token\" : \"" + AppUtils.sessionToken + "\"}";

        // The body carries only device details. There is no paging or filter, so the whole list
        // arrives in one reply.
        String json = "{\"MacAddress\" : \"" + AppUtils.macAddress + "\",\"Browser\" : \"" + AppUtils.deviceManufacturer + "\",\"BrowserVersion\" : \"" + AppUtils.deviceModel + "\",\"OS\" : \"Android\",\"OSVersion\" : \"" + AppUtils.osVersion + "\",\"Resolution\" : \"" + AppUtils.screenResolution + "\",\"IP\" : \"" + AppUtils.ipAddress + "\"}";
        RequestBody body = RequestBody.create(AppUtils.JSON_MEDIA_TYPE, json);

        Request request = new Request.Builder()
                .url("https://api.company.example/PickingAPI/GetBarcodeList")
                .header("Authentication", HeaderAuthentication)
                .addHeader("Authorization", HeaderToken)
                .post(body)
                .build();

        // OkHttp invokes the callbacks on a worker thread, so all view work is posted through
        // runOnUiThread.
        AppUtils.client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                activity.runOnUiThread(() -> {
                    onNetworkFailure();
                });
            }

            private void onNetworkFailure() {
                AppUtils.serverErrorDialog(context).setListener(new ConfirmCancelCallback() {
                    @Override
                    public void onConfirm() {
                        loadGifts();
                    }

                    @Override
                    public void onCancel() { }
                }).show();
            }

            @Override
            public void onResponse(Call call, Response response) {
                // A non-2xx status leads to onHttpFailure and its retry dialog.
                if (response.isSuccessful()) {
                    JSONObject jsonObj;
                    int returnValue, giftNo;
                    String returnValueMessage;

                    try {
                        assert response.body() != null;
                        jsonObj = new JSONObject(response.body().string());

                        returnValue = jsonObj.getJSONObject("Result").getInt("ReturnValue");
                        returnValueMessage = jsonObj.getJSONObject("Result").getString("ReturnValueMessage");
                        // GiftNo is read in the same try block as Result. A reply without a
                        // Barcode object therefore takes the parse-failure path even when
                        // ReturnValue is 0.
                        giftNo = jsonObj.getJSONObject("Barcode").getInt("GiftNo");
                    } catch (Exception e) {
                        activity.runOnUiThread(() -> {
                            onParseFailure();
                        });
                        return;
                    }

                    // 0 leads to reading the list, 3000 and 4000 show the message with no retry,
                    // and any other value shows the message with a retry option.
                    switch (returnValue) {
                        case 0:
                            JSONArray giftsArray;
                            try {
                                // BarcodeList is read only when ReturnValue is 0. If it is absent,
                                // onMissingList offers the retry dialog.
                                giftsArray = jsonObj.getJSONArray("BarcodeList");
                            } catch (Exception e) {
                                activity.runOnUiThread(() -> {
                                    onMissingList();
                                });
                                return;
                            }

                            activity.runOnUiThread(() -> {
                                showGifts(giftNo, giftsArray);
                            });
                            break;
                        case 3000:
                        case 4000:
                            AppUtils.showErrorDialog(activity, returnValueMessage);
                            break;
                        default:
                            activity.runOnUiThread(() -> {
                                showError(returnValueMessage);
                            });
                            break;
                    }
                } else {
                    activity.runOnUiThread(() -> {
                        onHttpFailure();
                    });
                }
            }

            private void showError(String returnValueMessage) {
                AppUtils.warningDialog(activity, returnValueMessage, true).setListener(new ConfirmCancelCallback() {
                    @Override
                    public void onConfirm() {
                        loadGifts();
                    }

                    @Override
                    public void onCancel() { }
                }).show();
            }

            private void onHttpFailure() {
                AppUtils.serverErrorDialog(context).setListener(new ConfirmCancelCallback() {
                    @Override
                    public void onConfirm() {
                        loadGifts();
                    }

                    @Override
                    public void onCancel() { }
                }).show();
            }

            private void onParseFailure() {
                AppUtils.serverErrorDialog(context).setListener(new ConfirmCancelCallback() {
                    @Override
                    public void onConfirm() {
                        loadGifts();
                    }

                    @Override
                    public void onCancel() { }
                }).show();
            }

            private void onMissingList() {
                AppUtils.serverErrorDialog(context).setListener(new ConfirmCancelCallback() {
                    @Override
                    public void onConfirm() {
                        loadGifts();
                    }

                    @Override
                    public void onCancel() { }
                }).show();
            }

            private void showGifts(int giftNo, JSONArray giftsArray) {
                // The count is shown whatever the list holds.
                giftCountText.setText(String.format("%s", giftNo));

                // With an empty array only the not-found text is shown, and the expandable list is
                // never made visible.
                if (giftsArray.length() == 0) {
                    TextView itemNotFoundText = rootView.findViewById(R.id.tvItemNotFound);
                    itemNotFoundText.setVisibility(View.VISIBLE);
                } else {
                    ArrayList<GiftOrder> giftOrders = GiftOrder.parseList(giftsArray);

                    ExpandableListView giftsExpList = rootView.findViewById(R.id.elvGifts);
                    GiftsAdapter adapter = new GiftsAdapter(context, giftOrders);
                    // The adapter reports a location tap as latitude and longitude, which openMap
                    // passes on as AddressLocationX and AddressLocationY.
                    adapter.setOnLocationClickListener((latitude, longitude) -> {
                        openMap(latitude, longitude);
                    });
                    giftsExpList.setAdapter(adapter);
                    giftsExpList.setVisibility(View.VISIBLE);
                }

                AppUtils.showLoading(context, false);
            }

            private void openMap(double addressLocationX, double addressLocationY) {
                // The FragmentName extra tells DetailActivity which fragment to show, and the
                // coordinates travel as double extras. The current activity is stored in
                // AppUtils.secondaryActivity before the new one starts.
                Intent intent = new Intent(activity, DetailActivity.class);
                intent.putExtra("FragmentName", "BechinGiftsMapFragment");
                intent.putExtra("AddressLocationX", addressLocationX);
                intent.putExtra("AddressLocationY", addressLocationY);
                AppUtils.secondaryActivity = activity;
                startActivity(intent);
            }
        });
    }
}
