/*
 * Shows the customer's id and a Base64-decoded barcode image, lets the user share the referral
 * link through a chooser, and fetches the invited friends with their total points. onCreateView
 * binds the static views first and then calls checkConnectionAndLoad, which either posts to the
 * GetListInvited endpoint or shows a no-connection dialog whose confirm button calls it again. The
 * OkHttp callback runs off the UI thread, parses the Result envelope, and posts each outcome to
 * the UI thread through the cached activity. Network, parse and HTTP failures all offer a
 * server-error dialog whose confirm restarts at checkConnectionAndLoad.
 */
package norrovan.pki.ParhamKish.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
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
import norrovan.pki.ParhamKish.adapter.FriendAdapter;
import norrovan.pki.ParhamKish.callbacks.ConfirmCancelCallback;
import norrovan.pki.ParhamKish.model.Person;
import norrovan.pki.ParhamKish.others.AppUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shows AppUtils.customerId as text and AppUtils.barcodeImage as a Base64 image, shares
 * AppUtils.referralLink as plain text, and loads the invited list with its total points from the
 * server.
 */
public class IntroduceToFriendsFragment extends Fragment {

    /**
     * Cached in onCreateView so the network callback, which runs later on another thread, can
     * reach the host and post work to its UI thread.
     */
    Activity activity;
    Context context;

    View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, because the fragment manager attaches the returned view;
        // showInvited later looks its views up in this root.
        rootView = inflater.inflate(R.layout.fragment_introduce_to_friends, container, false);
        activity = getActivity();
        context = getContext();
        // Views are bound before the load starts, so the id and barcode show even while the list
        // request is pending or fails.
        bindViews();
        checkConnectionAndLoad();
        return rootView;
    }

    private void bindViews() {
        final TextView tvId = (TextView) rootView.findViewById(R.id.tvID);
        ImageView imgQRCode = (ImageView) rootView.findViewById(R.id.imgQRCode);
        Button btnShare = (Button) rootView.findViewById(R.id.btnShare);
        btnShare.setOnClickListener(IntroduceToFriendsFragment.this::shareInvite);

        // customerId is a long, so 12345 is shown as the text "12345".
        tvId.setText(String.format("%s", Long.toString(AppUtils.customerId)));
        // Base64.decode throws IllegalArgumentException on malformed input, and decodeByteArray
        // returns null when the bytes are not an image, which leaves the ImageView empty.
        byte[] decodedString = Base64.decode(AppUtils.barcodeImage, Base64.DEFAULT);
        imgQRCode.setImageBitmap(BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length));
    }

    private void shareInvite(View View) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(android.content.Intent.EXTRA_TEXT, AppUtils.referralLink);
        // createChooser shows the app picker on every share, even if the user has set a default
        // handler for plain text.
        startActivity(Intent.createChooser(intent, "معرفی به دوستان"));
    }

    /**
     * Cancelling the dialog ends the chain, so the list stays unloaded until the fragment is
     * recreated.
     */
    private void checkConnectionAndLoad() {
        if (AppUtils.isConnected())
            requestInvitedList();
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

    private void requestInvitedList() {
        // The loading indicator is hidden only in the ReturnValue 0 branch below.
        AppUtils.showLoading(context, true);

        // The session token is wrapped as a small JSON object and sent as the Authorization header
        // value.
        final String authJson = "{\"Token\" : \"" + AppUtils.sessionToken + "\"}";
        final String bodyJson = "{\"MacAddress\" : \"" + AppUtils.macAddress + "\"," + "\"Browser\" : \"" + AppUtils.deviceManufacturer + "\"," + "\"BrowserVersion\" : \"" + AppUtils.deviceModel + "\"," + "\"OS\" : \"Android\"," + "\"OSVersion\" : \"" + AppUtils.osVersion + "\"," + "\"Resolution\" : \"" + AppUtils.screenResolution + "\"," + "\"IP\" : \"" + AppUtils.ipAddress + "\"}";
        RequestBody body = RequestBody.create(AppUtils.JSON_MEDIA_TYPE, bodyJson);
        // header() sets Authentication, then addHeader() appends Authorization, so the request
        // carries both JSON-valued headers.
        Request request = new Request.Builder().url("https://api.loyalty.example/ClubAPI/GetListInvited").header("Authentication", "{\"PrivateKey\" : \"YOUR_PRIVATE_KEY\"}").addHeader("Authorization", authJson).post(body).build();
        // OkHttp calls these methods on a worker thread, so every view or dialog change is posted
        // with runOnUiThread.
        Callback callback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Reached for transport errors such as timeouts or an unreachable host, when no
                // HTTP response exists.
                activity.runOnUiThread(this::retryOnFailure);
            }

            @Override
            public void onResponse(Call call, Response response) {
                int returnValue;
                // isSuccessful means an HTTP 2xx code; any other status goes to retryOnNoResponse.
                if (response.isSuccessful()) {
                    final JSONObject responseJson;
                    String returnMessage;
                    try {
                        assert response.body() != null;
                        // string() reads and closes the body, so it can be read only once; a
                        // missing Result object or key throws and leads to the parse-error dialog.
                        responseJson = new JSONObject(response.body().string());
                        returnValue = responseJson.getJSONObject("Result").getInt("ReturnValue");
                        returnMessage = responseJson.getJSONObject("Result").getString("ReturnValueMessage");
                    } catch (Exception e) {
                        activity.runOnUiThread(this::retryOnParseError);
                        return;
                    }

                    // 0 is success, 3000 and 4000 show the server message with no retry, and any
                    // other code shows the message with a retry button.
                    switch (returnValue) {
                        case 0: // Successful response : Fetch result and Close dialog
                            int sumPoint;
                            JSONArray parsedArray;
                            try {
                                // For a body with TotalPoint 150 and an Invited array of three
                                // entries, the count view shows "3" and the total view shows 150.
                                sumPoint = responseJson.getInt("TotalPoint");
                                parsedArray = responseJson.getJSONArray("Invited");
                            } catch (Exception e) {
                                activity.runOnUiThread(this::retryOnInvalidData);
                                return;
                            }

                            activity.runOnUiThread(() -> showInvited(parsedArray, sumPoint));
                            // Runs on the callback thread right after showInvited has been queued,
                            // not after it has finished.
                            AppUtils.showLoading(context, false);
                            break;

                        case 3000:
                        case 4000:
                            AppUtils.showErrorDialog(activity, returnMessage);
                            break;

                        default: // Show message & Call again
                            activity.runOnUiThread(() -> this.showMessage(returnMessage));
                            break;
                    }
                } else { // No response
                    activity.runOnUiThread(this::retryOnNoResponse);
                }
            }

            // With an empty array only the not-found label is shown and no adapter is set; the
            // count and total are filled in both cases.
            private void showInvited(JSONArray parsedArray, int sumPoint) {
                // Create list of invited friends
                int countOfFriends = parsedArray.length();
                if (countOfFriends == 0) ((TextView) rootView.findViewById(R.id.tvItemNotFound)).setVisibility(View.VISIBLE);
                else {
                    ArrayList<Person> friendsList = Person.parseList(parsedArray);
                    FriendAdapter friendsAdapter = new FriendAdapter(activity, friendsList);
                    ListView listView = (ListView) rootView.findViewById(R.id.lvMain);
                    // On press the list asks its parent not to intercept touches, so it can scroll
                    // inside a scrolling container; on release the parent may intercept again.
                    listView.setOnTouchListener(new View.OnTouchListener() {
                        @Override public boolean onTouch(View view, MotionEvent event) {

                            int action = event.getAction();
                            switch (action) {
                                case MotionEvent.ACTION_DOWN:
                                    view.getParent().requestDisallowInterceptTouchEvent(true);
                                    break;
                                case MotionEvent.ACTION_UP:
                                    view.getParent().requestDisallowInterceptTouchEvent(false);
                                    break;
                            }
                            // The listener returns true and so consumes the event, and the list
                            // only scrolls because the event is passed to it here.
                            view.onTouchEvent(event);
                            return true;
                        }
                    });
                    listView.setAdapter(friendsAdapter);
                }

                // Show number and score of invited friends
                TextView tvCount = (TextView) rootView.findViewById(R.id.tvCount);
                TextView tvTotal = (TextView) rootView.findViewById(R.id.tvTotal);
                tvCount.setText(String.format("%s", Integer.toString(countOfFriends)));
                tvTotal.setText(String.format("مجموع امتیاز شما : %s", sumPoint));
            }

            // Confirm goes back through the connectivity check rather than straight to the
            // request.
            private void showMessage(String message) {
                AppUtils.warningDialog(activity, message, true).setListener(new ConfirmCancelCallback() {
                    @Override
                    public void onConfirm() {
                        checkConnectionAndLoad();
                    }

                    @Override
                    public void onCancel() {
                    }
                }).show();
            }



            // The four retry methods below are the same dialog; they differ only in the failure
            // that triggers them.
            private void retryOnNoResponse() {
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
            // Used when Result parsed but TotalPoint or Invited is missing or has the wrong type.
            private void retryOnInvalidData() {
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
            // Used when the body is not JSON or lacks the Result fields.
            private void retryOnParseError() {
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
            // Used by onFailure, when no HTTP response arrived at all.
            private void retryOnFailure() {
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
        // enqueue returns at once; the result arrives later through the callback above.
        AppUtils.client.newCall(request).enqueue(callback); // call endpoint
    }
}
