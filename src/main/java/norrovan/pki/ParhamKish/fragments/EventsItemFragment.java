/*
 * Shows a single event's image, date, title and content. onCreateView hides the scroll view and
 * calls loadEventDetails, which checks connectivity and then calls requestEventDetails to post the
 * event id from the fragment arguments to the GetTheEvent endpoint. The callback parses
 * Result.ReturnValue on OkHttp's thread and decodes the Base64 image into a Bitmap there. It then
 * switches to the main thread to fill the views and reveal the scroll view. Every retryable
 * failure shows a dialog whose confirm calls loadEventDetails again, so a retry rebuilds the
 * client and repeats the whole request.
 */
package norrovan.pki.ParhamKish.fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import norrovan.pki.ParhamKish.R;
import norrovan.pki.ParhamKish.callbacks.ConfirmCancelCallback;

import org.json.JSONObject;

import static norrovan.pki.ParhamKish.others.AppUtils.API_BASE;
import static norrovan.pki.ParhamKish.others.AppUtils.deviceModel;
import static norrovan.pki.ParhamKish.others.AppUtils.osVersion;
import static norrovan.pki.ParhamKish.others.AppUtils.ipAddress;
import static norrovan.pki.ParhamKish.others.AppUtils.JSON_MEDIA_TYPE;
import static norrovan.pki.ParhamKish.others.AppUtils.macAddress;
import static norrovan.pki.ParhamKish.others.AppUtils.deviceManufacturer;
import static norrovan.pki.ParhamKish.others.AppUtils.screenResolution;
import static norrovan.pki.ParhamKish.others.AppUtils.isConnected;
import static norrovan.pki.ParhamKish.others.AppUtils.noConnectionDialog;
import static norrovan.pki.ParhamKish.others.AppUtils.serverErrorDialog;
import static norrovan.pki.ParhamKish.others.AppUtils.sessionToken;
import static norrovan.pki.ParhamKish.others.AppUtils.showErrorDialog;
import static norrovan.pki.ParhamKish.others.AppUtils.showLoading;
import static norrovan.pki.ParhamKish.others.AppUtils.warningDialog;

public class EventsItemFragment extends Fragment {

    View rootView;
    Activity activity;
    Context context;
    /**
     * Rebuilt on every request in requestEventDetails, with 15-second timeouts and the API_BASE
     * interceptor, rather than reusing AppUtils.client.
     */
    OkHttpClient client;
    /**
     * Holds all the detail views; it stays hidden until showEvent has filled them.
     */
    private ScrollView scrollView;

    //--------------------------------------------------------------------------------------------------------------------------------------------------------------
    //-----------------------------------------------------------------------------   onCreateView   --------------------------------------------------------------
    //--------------------------------------------------------------------------------------------------------------------------------------------------------------

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_events_item, container, false);

        activity = getActivity();
        context = getContext();

        scrollView = rootView.findViewById(R.id.svMain);
        // Hidden so that the empty layout isn't shown while the request is in progress.
        scrollView.setVisibility(View.GONE);

        // Runs while the view is being created, so the request starts as soon as the fragment is
        // shown.
        loadEventDetails();

        return rootView;

    }

    //--------------------------------------------------------------------------------------------------------------------------------------------------------------
    //-----------------------------------------------------------------------------   loadEventDetails   ----------------------------------------------------------
    //--------------------------------------------------------------------------------------------------------------------------------------------------------------

    private void loadEventDetails() {

        // When offline, confirm rechecks connectivity and retries, while cancel leaves the screen
        // hidden with no data.
        if (isConnected()) {
            requestEventDetails();
        } else
            noConnectionDialog(context)
                    .setListener(new ConfirmCancelCallback() {
                        @Override
                        public void onConfirm() {
                            loadEventDetails();
                        }

                        @Override
                        public void onCancel() {

                        }
                    })
                    .show();

    }

    //--------------------------------------------------------------------------------------------------------------------------------------------------------------
    //-----------------------------------------------------------------------------   requestEventDetails   -------------------------------------------------------
    //--------------------------------------------------------------------------------------------------------------------------------------------------------------

    private void requestEventDetails() {
        // Full-screen loader; this file hides it again only in showEvent.
        showLoading(context, true);

        // Connect, write and read each get their own 15-second limit; API_BASE is added as an
        // application interceptor on every call.
        client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .addInterceptor(API_BASE)
                .build();

        // The fragment must be created with arguments; if the "ID" key is absent, getInt returns 0
        // and EventID 0 is sent.
        assert getArguments() != null;
        int eventId = getArguments().getInt("ID", 0);

        // Same Authorization header format as the list request, carrying the session token.
        String Auth = "{\"Token\" : \"" + sessionToken + "\"}";
        // Same body shape as the list request, but here EventID names the single event to fetch.
        String json = "{" +
                "\"MacAddress\" : \"" + macAddress + "\"," +
                "\"Browser\" : \"" + deviceManufacturer + "\"," +
                "\"BrowserVersion\" : \"" + deviceModel + "\"," +
                "\"OS\" : \"Android\"," +
                "\"OSVersion\" : \"" + osVersion + "\"," +
                "\"Resolution\" : \"" + screenResolution + "\"," +
                "\"IP\" : \"" + ipAddress + "\"," +
                "\"EventID\" : " + eventId +
                "}";

        RequestBody requestBody = RequestBody.create(JSON_MEDIA_TYPE, json);

        // POST to GetTheEvent, with Authentication set and Authorization appended.
        Request request = new Request.Builder()
                .url("https://api.club.example/ClubAPI/GetTheEvent")
                .header("Authentication", "{\"PrivateKey\" : \"YOUR_PRIVATE_KEY\"}")
                .addHeader("Authorization", Auth)
                .post(requestBody)
                .build();

        Callback callback = new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                activity.runOnUiThread(this::retryAfterFailure);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                // A non-2xx status leads to retryAfterServerError.
                if (response.isSuccessful()) {
                    String valueMessage = "";
                    int value = 0;
                    final JSONObject jsonObject;
                    try {
                        // Even with assertions disabled, a null body throws inside this try and
                        // ends in the parse-error retry.
                        assert response.body() != null;
                        jsonObject = new JSONObject(response.body().string());
                        value = jsonObject.getJSONObject("Result").getInt("ReturnValue");
                        valueMessage = jsonObject.getJSONObject("Result").getString("ReturnValueMessage");
                    } catch (Exception e) {
                        activity.runOnUiThread(this::retryAfterParseError);
                        return;
                    }

                    // 0 is the success path that reads the TheEvent object.
                    switch (value) {
                        case 0:
                            final String image, title, content, regDate;

                            try {
                                // All four TheEvent fields must be present; if any is missing, the
                                // catch offers a retry instead of showing partial data.
                                image = jsonObject.getJSONObject("TheEvent").getString("Image");
                                title = jsonObject.getJSONObject("TheEvent").getString("Title");
                                content = jsonObject.getJSONObject("TheEvent").getString("Content");
                                regDate = jsonObject.getJSONObject("TheEvent").getString("RegDate");
                            } catch (Exception e) {
                                activity.runOnUiThread(this::retryAfterMissingFields);
                                return;
                            }

                            // Decoding happens here on the background thread, so the main thread
                            // only has to set the Bitmap. BitmapFactory returns null when the
                            // bytes are not a decodable image.
                            byte[] imageBytes = Base64.decode(image, Base64.DEFAULT);
                            final Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);

                            // All four strings and the bitmap are final locals so the lambda can
                            // capture them.
                            activity.runOnUiThread(() -> showEvent(bitmap, regDate, title, content));
                            break;
                        // 4000 and 3000 both show the server's message with no retry.
                        case 4000:
                            showErrorDialog(activity, valueMessage);
                            break;
                        case 3000:
                            showErrorDialog(activity, valueMessage);
                            break;
                        // Any other code shows a warning with retry; finalValueMessage gives the
                        // lambda an effectively final copy of the message.
                        default:
                            String finalValueMessage = valueMessage;
                            activity.runOnUiThread(() -> showErrorMessage(finalValueMessage));
                    }
                } else {
                    activity.runOnUiThread(this::retryAfterServerError);
                }
            }

            // Reached when the body can't be read or Result lacks ReturnValue or
            // ReturnValueMessage.
            private void retryAfterParseError() {
                serverErrorDialog(context)
                        .setListener(new ConfirmCancelCallback() {
                            @Override
                            public void onConfirm() {
                                loadEventDetails();
                            }

                            @Override
                            public void onCancel() {

                            }
                        })
                        .show();
            }

            // Reached on a network-level failure; confirm repeats the whole request.
            private void retryAfterFailure() {
                serverErrorDialog(context)
                        .setListener(new ConfirmCancelCallback() {
                            @Override
                            public void onConfirm() {
                                loadEventDetails();
                            }

                            @Override
                            public void onCancel() {

                            }
                        })
                        .show();
            }

            // Reached when the HTTP status is not successful.
            private void retryAfterServerError() {
                serverErrorDialog(context)
                        .setListener(new ConfirmCancelCallback() {
                            @Override
                            public void onConfirm() {
                                loadEventDetails();
                            }

                            @Override
                            public void onCancel() {

                            }
                        })
                        .show();
            }

            // Reached when ReturnValue is 0 but TheEvent or one of its four fields is missing.
            private void retryAfterMissingFields() {
                serverErrorDialog(context)
                        .setListener(new ConfirmCancelCallback() {
                            @Override
                            public void onConfirm() {
                                loadEventDetails();
                            }

                            @Override
                            public void onCancel() {

                            }
                        })
                        .show();
            }

            // Must run on the main thread, because it touches views. It is the only place here
            // that hides the loader and reveals the content.
            private void showEvent(Bitmap bitmap, String regDate, String title, String content) {
                ImageView imgEvent = rootView.findViewById(R.id.imgEvent);
                TextView tvDateTime = rootView.findViewById(R.id.tvDateTime);
                TextView tvName = rootView.findViewById(R.id.tvName);
                TextView tvContent = rootView.findViewById(R.id.tvContent);
                // Sets the image height to the screen width in pixels, so a 1080-pixel-wide screen
                // gives a 1080-pixel-tall image area.
                imgEvent.getLayoutParams().height = context.getResources().getDisplayMetrics().widthPixels;
                imgEvent.setImageBitmap(bitmap);
                tvDateTime.setText(regDate);
                tvName.setText(title);
                tvContent.setText(content);
                showLoading(context, false);
                // Revealed last, so the user never sees the views half-filled.
                scrollView.setVisibility(View.VISIBLE);
            }

            // The warning dialog's confirm repeats the request for the same ID.
            private void showErrorMessage(String valueMessage) {
                warningDialog(activity, valueMessage, true)
                        .setListener(new ConfirmCancelCallback() {
                            @Override
                            public void onConfirm() {
                                loadEventDetails();
                            }

                            @Override
                            public void onCancel() {

                            }
                        })
                        .show();
            }
        };

        // Runs asynchronously on the client built above, and requestEventDetails returns before
        // any response arrives.
        client.newCall(request).enqueue(callback);

    }

}
