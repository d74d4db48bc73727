/*
 * Shows the signed-in user's referrer. On creation it asks the server for the current introduction
 * and, depending on the reply, fills a registered panel with a name and code or reveals a form for
 * entering a referrer code. The code can be typed, or scanned through ScanActivity once the camera
 * permission is granted, and is confirmed through ReferrerDialog before being posted.
 * performAction gates both requests on connectivity, and each OkHttp callback runs off the main
 * thread and posts its UI changes through activity.runOnUiThread. The String field code links the
 * form to submitReferrer, which reads it when building the request.
 */
package norrovan.pki.ParhamKish.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.RequestBody;

import java.io.IOException;

import norrovan.pki.ParhamKish.R;
import norrovan.pki.ParhamKish.activity.ScanActivity;
import norrovan.pki.ParhamKish.callbacks.ConfirmCancelCallback;
import norrovan.pki.ParhamKish.callbacks.DialogReadyCallback;
import norrovan.pki.ParhamKish.dialog.MessageDialog;
import norrovan.pki.ParhamKish.dialog.PermissionDialog;
import norrovan.pki.ParhamKish.dialog.ReferrerDialog;
import norrovan.pki.ParhamKish.others.AppUtils;

import org.json.JSONObject;

/**
 * Holds views and the entered code across the asynchronous request callbacks, which are anonymous
 * classes that reach back into these fields.
 */
public class ReferrerFragment extends Fragment {

    /**
     * rootView, activity and context are captured in onCreateView and used later from the request
     * callbacks.
     */
    View rootView;
    Context context;
    Activity activity;
    /**
     * Assigned only in showRegisterLayout, so it stays null until the registration form has been
     * shown; onActivityResult and onRegisterClicked both write to or read from it.
     */
    private EditText codeInput;
    private LinearLayout registerLayout, registeredLayout;
    /**
     * Set from the input when Register is tapped and later inserted into the SetIntroducing body;
     * retries reuse the last stored value.
     */
    private String code;
    /**
     * Scan results come back under this value, and the result handler matches it.
     */
    private final int scanRequestCode = 1000;

    public ReferrerFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_referrer, container, false);
        activity = getActivity();
        context = getContext();

        // initViews looks up views in rootView, so inflation must come first.
        initViews();

        // Starts the first request at once; the panels stay hidden until its reply picks one.
        performAction("GetInfo");

        return rootView;
    }

    private void initViews() {
        registerLayout = rootView.findViewById(R.id.llRegister);
        registeredLayout = rootView.findViewById(R.id.llRegistered);
        // Both panels start hidden so neither shows before the server reply decides which one
        // applies.
        registerLayout.setVisibility(View.GONE);
        registeredLayout.setVisibility(View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the scan request is handled; any other request code passes through with no effect.
        switch (requestCode) {
            case scanRequestCode:
                // A scan that returns no Intent stops here, before an extra is read from null.
                if (data == null)
                    return;
                //Getting the passed result
                if (resultCode == Activity.RESULT_OK){
                    // The scanned text is read from the Code extra and replaces whatever was
                    // typed; the user still taps Register to submit it.
                    String result = data.getStringExtra("Code");
                    codeInput.setText(result);
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(
            final int requestCode, final String[] permissions,
            final int[] grantResults
    ) {
        // 2001 matches the request code passed in onScanClicked; the scan starts only if the first
        // requested permission, the camera, was granted, and a denial does nothing.
        switch (requestCode) {
            case 2001: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    startScan();
            }
        }
    }

    private void startScan() {
        // Because the fragment starts the activity, the result returns to this fragment's
        // onActivityResult under scanRequestCode.
        startActivityForResult(new Intent(AppUtils.mainActivity, ScanActivity.class), scanRequestCode);
    }

    /**
     * Turns any value into a quoted, escaped JSON string literal so device fields can be
     * concatenated into the hand-built bodies; for example a"b becomes "a\"b", and null becomes
     * the quoted text null through String.valueOf.
     */
    private static String jsonString(Object value) {
        return JSONObject.quote(String.valueOf(value));
    }

    /**
     * Dispatches GetInfo or SetReferrer only when AppUtils reports a connection; any other action
     * string does nothing while connected.
     */
    private void performAction(String action) {
        if (AppUtils.isConnected()) {
            switch (action) {
                case "GetInfo":
                    fetchReferrerInfo();
                    break;
                case "SetReferrer":
                    submitReferrer();
                    break;
            }
        } else {
            // Offline, a dialog opens whose confirm calls performAction again with the same
            // action. That call rechecks connectivity, so the user can keep retrying until a
            // connection appears; cancel does nothing.
            AppUtils.noConnectionDialog(context).setListener(new ConfirmCancelCallback() {
                @Override
                public void onConfirm() {
                    switch (action) {
                        case "GetInfo":
                            performAction("GetInfo");
                            break;
                        case "SetReferrer":
                            performAction("SetReferrer");
                            break;
                    }
                }

                @Override
                public void onCancel() {
                }
            }).show();
        }
    }

    /**
     * Posts device details to GetIntroducing and uses Result.ReturnValue in the reply to show
     * either the existing introduction or the registration form.
     */
    private void fetchReferrerInfo() {
        AppUtils.showLoading(context, true);
        // The Authorization header carries the session token as a small JSON object; token abc
        // gives {"Token" : "abc"}.
        String sAuthorization = "{\"Token\" : " + jsonString(AppUtils.sessionToken) + "}";
        String json = "{\"MacAddress\" : " + jsonString(AppUtils.macAddress) + "," +
                "\"Browser\" : " + jsonString(AppUtils.deviceManufacturer) + "," +
                "\"BrowserVersion\" : " + jsonString(AppUtils.deviceModel) + "," +
                "\"OS\" : \"Android\"," +
                "\"OSVersion\" : " + jsonString(AppUtils.osVersion) + "," +
                "\"Resolution\" : " + jsonString(AppUtils.screenResolution) + "," +
                "\"IP\" : " + jsonString(AppUtils.ipAddress) + "}";
        RequestBody body = RequestBody.create(AppUtils.JSON_MEDIA_TYPE, json);

        Request request = new Request.Builder()
                .url("https://api.club.example/ClubAPI/GetIntroducing")
                .header("Authentication", "{\"PrivateKey\" : \"YOUR_PRIVATE_KEY\"}")
                .addHeader("Authorization", sAuthorization)
                .post(body)
                .build();

        // OkHttp calls these methods on a background thread, so every view change below goes
        // through activity.runOnUiThread.
        Callback callback = new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                // A transport failure opens a server-error dialog whose confirm repeats GetInfo.
                activity.runOnUiThread(this::retryAfterFailure);

            }

            @Override
            public void onResponse(Call call, final Response response) {
                // Non-2xx statuses skip parsing and go to retryAfterHttpError.
                if (response.isSuccessful()) {
                    String sMessage;
                    JSONObject jsonResponse;
                    int returnValue;
                    try {
                        assert response.body() != null;
                        // Both the reply code and its message must parse; a malformed body or a
                        // missing Result field sends the user to showParseError instead.
                        jsonResponse = new JSONObject(response.body().string());
                        returnValue = jsonResponse.getJSONObject("Result").getInt("ReturnValue");
                        sMessage = jsonResponse.getJSONObject("Result").getString("ReturnValueMessage");
                    } catch (Exception ex) {
                        activity.runOnUiThread(this::showParseError);
                        return;
                    }
                    String firstName, lastName;
                    // Inside onResponse, this long shadows the fragment's String field code.
                    long code;
                    // 0 means an introduction exists, and its FirstName, LastName and Code are
                    // read. 1 reveals the registration form. 3000 and 4000 show the server message
                    // in an error dialog. Any other value shows it in a warning dialog with a
                    // retry.
                    switch (returnValue) {
                        case 0:
                            try {
                                firstName = jsonResponse.getJSONObject("Introduction").getString("FirstName");
                                lastName = jsonResponse.getJSONObject("Introduction").getString("LastName");
                                code = jsonResponse.getJSONObject("Introduction").getLong("Code");
                            } catch (Exception ex) {
                                activity.runOnUiThread(this::showIntroductionError);
                                return;
                            }
                            //successful
                            activity.runOnUiThread(() -> showIntroduction(firstName, lastName, code));
                            // The loading indicator started at the top of fetchReferrerInfo is
                            // turned off here and in the 1 branch.
                            AppUtils.showLoading(context, false);
                            break;
                        case 1:
                            activity.runOnUiThread(this::showRegisterLayout);
                            AppUtils.showLoading(context, false);
                            break;
                        case 3000:
                            //dialog
                            AppUtils.showErrorDialog(activity, sMessage);
                            break;
                        case 4000:
                            //dialog
                            AppUtils.showErrorDialog(activity, sMessage);
                            break;
                        default:
                            activity.runOnUiThread(() -> showMessage(sMessage));
                            break;
                    }
                } else {
                    activity.runOnUiThread(this::retryAfterHttpError);
                }
            }

            // Confirm on the warning repeats GetInfo; cancel leaves the screen as it is.
            private void showMessage(String sMessage) {
                AppUtils.warningDialog(getActivity(), sMessage, true).setListener(new ConfirmCancelCallback() {
                    @Override
                    public void onConfirm() {
                        performAction("GetInfo");
                    }

                    @Override
                    public void onCancel() {
                    }
                }).show();
            }

            // Shown when the reply body cannot be parsed. Like the other server-error handlers in
            // this callback, its confirm restarts GetInfo through performAction, so connectivity
            // is checked again.
            private void showParseError() {
                AppUtils.serverErrorDialog(context).setListener(new ConfirmCancelCallback() {
                    @Override
                    public void onConfirm() {
                        performAction("GetInfo");
                    }

                    @Override
                    public void onCancel() {
                    }
                }).show();
            }

            private void retryAfterFailure() {
                AppUtils.serverErrorDialog(context).setListener(new ConfirmCancelCallback() {
                    @Override
                    public void onConfirm() {
                        performAction("GetInfo");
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
                        performAction("GetInfo");
                    }

                    @Override
                    public void onCancel() {

                    }
                }).show();
            }

            // Used when ReturnValue is 0 but the Introduction object or one of its fields cannot
            // be read.
            private void showIntroductionError() {
                AppUtils.serverErrorDialog(context).setListener(new ConfirmCancelCallback() {
                    @Override
                    public void onConfirm() {
                        performAction("GetInfo");
                    }

                    @Override
                    public void onCancel() {
                    }
                }).show();
            }

            // Fills the registered panel; first name A, last name B and code 12345 display as "A
            // B" and "12345".
            private void showIntroduction(String firstName, String lastName, long code) {
                TextView tvFullName = rootView.findViewById(R.id.tvFullName);
                TextView tvID = rootView.findViewById(R.id.tvID);

                tvFullName.setText(String.format("%s %s", firstName, lastName));
                tvID.setText(String.format("%s", Long.toString(code)));
                registeredLayout.setVisibility(View.VISIBLE);
            }

            // Wires the scan and register buttons and assigns codeInput; after this,
            // onActivityResult and onRegisterClicked work on a real input field.
            private void showRegisterLayout() {
                ImageButton btnScan = rootView.findViewById(R.id.btnScan);
                btnScan.setOnClickListener(this::onScanClicked);
                codeInput = rootView.findViewById(R.id.etQRCode);
                Button btnRegister = rootView.findViewById(R.id.btnRegisterReferrer);
                btnRegister.setOnClickListener(this::onRegisterClicked);
                registerLayout.setVisibility(View.VISIBLE);
            }

            // With the camera permission the scan starts directly. Otherwise an explanation dialog
            // comes first; when it is ready, it is dismissed and the system permission request is
            // made.
            private void onScanClicked(View v) {
                if (AppUtils.hasPermission(context, "CAMERA"))
                    startScan();
                else
                    new PermissionDialog(getContext(), "\u062c\u0647\u062a \u0627\u0633\u062a\u0641\u0627\u062f\u0647 \u0627\u0632 \u0627\u06cc\u0646 \u0642\u0627\u0628\u0644\u06cc\u062a\u060c \u0627\u062c\u0627\u0632\u0647 \u062f\u0633\u062a\u0631\u0633\u06cc \u0628\u0647 \u062f\u0648\u0631\u0628\u06cc\u0646 \u062a\u0644\u0641\u0646 \u0647\u0645\u0631\u0627\u0647 \u0634\u0645\u0627 \u0645\u0648\u0631\u062f \u0646\u06cc\u0627\u0632 \u0645\u06cc \u0628\u0627\u0634\u062f. \u062f\u0631\u0635\u0648\u0631\u062a \u0645\u0648\u0627\u0641\u0642\u062a\u060c \u062f\u0631 \u0645\u0631\u062d\u0644\u0647 \u0628\u0639\u062f\u060c \u06af\u0632\u06cc\u0646\u0647 Allow \u0631\u0627 \u0627\u0646\u062a\u062e\u0627\u0628 \u0646\u0645\u0627\u06cc\u06cc\u062f.")
                            .setListener(new DialogReadyCallback() {
                                @Override
                                public void onDialogReady(AlertDialog dialog) {
                                    dialog.dismiss();
                                    // Requesting through the fragment routes the answer to this
                                    // fragment's onRequestPermissionsResult, where code 2001
                                    // starts the scan.
                                    ReferrerFragment.this.requestPermissions(new String[]{Manifest.permission.CAMERA}, 2001);
                                }

                                @Override
                                public void onCleared() {
                                }
                            }).show();
            }

            // The code assigned below is the fragment's String field, because the long code
            // declared in onResponse is not in scope in this method.
            private void onRegisterClicked(View v) {
                // Reset errors.
                codeInput.setError(null);

                // Store values
                code = codeInput.getText().toString();

                boolean cancel = false;
                View focusView = null;

                // Check for a valid code.
                if (TextUtils.isEmpty(code)) {
                    codeInput.setError(getString(R.string.error_field_required));
                    focusView = codeInput;
                    cancel = true;
                } else if (!AppUtils.isValidDigits(code)) {
                    codeInput.setError(getString(R.string.error_field_required));
                    focusView = codeInput;
                    cancel = true;
                }

                if (cancel) {
                    // There was an error; don't attempt register and focus the first
                    // form field with an error.
                    focusView.requestFocus();
                } else {
                    // Only input that passes both checks reaches ReferrerDialog. Its listener
                    // triggers performSetReferrer, so a fresh submit sends a value that passed the
                    // checks.
                    new ReferrerDialog(context, code).setListener(() -> performSetReferrer()).show();
                }
            }

            private void performSetReferrer() {
                performAction("SetReferrer");
            }
        };

        // enqueue returns at once; the callback above handles the reply asynchronously.
        AppUtils.client.newCall(request).enqueue(callback);
    }

    /**
     * Posts the same device details plus the entered code to SetIntroducing. On ReturnValue 0 it
     * shows a success dialog that can switch the screen to the registered panel.
     */
    private void submitReferrer() {
        AppUtils.showLoading(context, true);
        String sAuthorization = "{\"Token\" : " + jsonString(AppUtils.sessionToken) + "}";
        // IntroducingCode is appended without jsonString, so it goes in as a bare JSON number; the
        // stored code 1234 yields "IntroducingCode" : 1234.
        String json = "{\"MacAddress\" : " + jsonString(AppUtils.macAddress) + "," +
                "\"Browser\" : " + jsonString(AppUtils.deviceManufacturer) + "," +
                "\"BrowserVersion\" : " + jsonString(AppUtils.deviceModel) + "," +
                "\"OS\" : \"Android\"," +
                "\"OSVersion\" : " + jsonString(AppUtils.osVersion) + "," +
                "\"Resolution\" : " + jsonString(AppUtils.screenResolution) + "," +
                "\"IP\" : " + jsonString(AppUtils.ipAddress) + "," +
                "\"IntroducingCode\" : " + code + "}";
        RequestBody body = RequestBody.create(AppUtils.JSON_MEDIA_TYPE, json);

        Request request = new Request.Builder()
                .url("https://api.club.example/ClubAPI/SetIntroducing")
                .header("Authentication", "{\"PrivateKey\" : \"YOUR_PRIVATE_KEY\"}")
                .addHeader("Authorization", sAuthorization)
                .post(body)
                .build();

        // Mirrors the GetInfo callback, but every retry path repeats SetReferrer, which reads the
        // code field again.
        Callback callback = new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                activity.runOnUiThread(this::retryAfterFailure);
            }

            @Override
            public void onResponse(Call call, final Response response) {
                if (response.isSuccessful()) {
                    String sMessage;
                    int returnValue;
                    JSONObject jsonResponse;
                    try {
                        assert response.body() != null;
                        jsonResponse = new JSONObject(response.body().string());
                        returnValue = jsonResponse.getJSONObject("Result").getInt("ReturnValue");
                        sMessage = jsonResponse.getJSONObject("Result").getString("ReturnValueMessage");
                    } catch (Exception ex) {
                        activity.runOnUiThread(this::showParseError);
                        return;
                    }
                    // Unlike the GetInfo switch, value 1 has no branch of its own here and falls
                    // into the final warning dialog.
                    if (returnValue == 0) {
                        String firstName, lastName;
                        long code;
                        try {
                            firstName = jsonResponse.getJSONObject("Introduction").getString("FirstName");
                            lastName = jsonResponse.getJSONObject("Introduction").getString("LastName");
                            code = jsonResponse.getJSONObject("Introduction").getLong("Code");
                        } catch (Exception ex) {
                            activity.runOnUiThread(this::showGetReferrerError);
                            return;
                        }
                        // The new introduction goes to showSuccess, which updates the panels only
                        // through the dialog's cancel callback.
                        activity.runOnUiThread(() -> showSuccess(sMessage, firstName, lastName, code));
                        AppUtils.showLoading(context, false);
                    } else if (returnValue == 3000) {
                        //dialog
                        AppUtils.showErrorDialog(activity, sMessage);
                    } else if (returnValue == 4000) {
                        //dialog
                        AppUtils.showErrorDialog(activity, sMessage);
                    } else {
                        activity.runOnUiThread(() -> showMessage(sMessage));
                    }
                } else {
                    activity.runOnUiThread(this::retryAfterHttpError);
                }
            }

            // The panel swap sits in onCancel and confirm does nothing, so the registered details
            // appear only when the dialog reports onCancel.
            private void showSuccess(String message, String firstName, String lastName, long code) {
                new MessageDialog(context, R.drawable.ic_successful, message, false, true).setListener(new ConfirmCancelCallback() {
                    @Override
                    public void onConfirm() {
                    }

                    @Override
                    public void onCancel() {
                        // Hides the form and shows the registered panel, filled the same way as
                        // showIntroduction.
                        registerLayout.setVisibility(View.GONE);
                        registeredLayout.setVisibility(View.VISIBLE);
                        TextView tvFullName = rootView.findViewById(R.id.tvFullName);
                        TextView tvID = rootView.findViewById(R.id.tvID);

                        tvFullName.setText(String.format("%s %s", firstName, lastName));
                        tvID.setText(String.format("%s", Long.toString(code)));
                    }
                }).show();
            }

            // As in the GetInfo callback, each server-error dialog's confirm repeats the request,
            // here SetReferrer with the stored code.
            private void showParseError() {
                AppUtils.serverErrorDialog(context).setListener(new ConfirmCancelCallback() {
                    @Override
                    public void onConfirm() {
                        performAction("SetReferrer");
                    }

                    @Override
                    public void onCancel() {
                    }
                }).show();
            }

            private void retryAfterFailure() {
                AppUtils.serverErrorDialog(context).setListener(new ConfirmCancelCallback() {
                    @Override
                    public void onConfirm() {
                        performAction("SetReferrer");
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
                        performAction("SetReferrer");
                    }

                    @Override
                    public void onCancel() {

                    }
                }).show();
            }

            // Used when ReturnValue is 0 but the returned Introduction cannot be read.
            private void showGetReferrerError() {
                AppUtils.serverErrorDialog(context).setListener(new ConfirmCancelCallback() {
                    @Override
                    public void onConfirm() {
                        performAction("SetReferrer");
                    }

                    @Override
                    public void onCancel() {
                    }
                }).show();
            }

            // Return values other than 0, 3000 and 4000 land here; confirm resubmits with the
            // stored code.
            private void showMessage(String sMessage) {
                AppUtils.warningDialog(activity, sMessage, true).setListener(new ConfirmCancelCallback() {
                    @Override
                    public void onConfirm() {
                        performAction("SetReferrer");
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
