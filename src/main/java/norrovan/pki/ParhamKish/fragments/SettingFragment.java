/*
 * Lets the user turn fingerprint login on or off and keeps that choice in the default
 * SharedPreferences. On creation the switch is preset from the stored flag, and only then does a
 * biometric capability check decide whether a change listener is attached. Turning the switch on
 * checks connectivity and then posts the device details to the server asynchronously; a successful
 * reply stores the returned password together with the flag. Turning it off only clears both
 * values locally. Every failure dialog offers a retry of the whole registration, or on cancel
 * unchecks the switch, which runs the turn-off branch.
 */
package norrovan.pki.ParhamKish.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.RequestBody;

import java.io.IOException;

import norrovan.pki.ParhamKish.R;
import norrovan.pki.ParhamKish.callbacks.ConfirmCancelCallback;
import norrovan.pki.ParhamKish.others.AppUtils;

import org.json.JSONObject;

import static norrovan.pki.ParhamKish.others.AppUtils.JSON_MEDIA_TYPE;
import static norrovan.pki.ParhamKish.others.AppUtils.client;
import static norrovan.pki.ParhamKish.others.AppUtils.deviceModel;
import static norrovan.pki.ParhamKish.others.AppUtils.osVersion;
import static norrovan.pki.ParhamKish.others.AppUtils.ipAddress;
import static norrovan.pki.ParhamKish.others.AppUtils.macAddress;
import static norrovan.pki.ParhamKish.others.AppUtils.noConnectionDialog;
import static norrovan.pki.ParhamKish.others.AppUtils.deviceManufacturer;
import static norrovan.pki.ParhamKish.others.AppUtils.serverErrorDialog;
import static norrovan.pki.ParhamKish.others.AppUtils.screenResolution;
import static norrovan.pki.ParhamKish.others.AppUtils.sessionToken;
import static norrovan.pki.ParhamKish.others.AppUtils.warningDialog;

public class SettingFragment extends Fragment {

    View rootView;
    private Activity activity;
    private Context context;
    private Switch fingerPrintSwitch;
    /**
     * Holds two keys: "isLoginFingerPrint" (boolean) and "passwordFingerPrint" (the string the
     * server returns), written together on success and cleared together on turn-off.
     */
    private SharedPreferences preferences;

    public SettingFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_setting, container, false);

        activity = getActivity();
        context = getContext();

        fingerPrintSwitch = rootView.findViewById(R.id.swLoginFingerPrint);
        preferences = PreferenceManager.getDefaultSharedPreferences(context);

        // The switch is set here, before checkSensorState attaches any listener, so restoring a
        // stored "on" state does not start a new server registration.
        if (preferences.getBoolean("isLoginFingerPrint", false))
            fingerPrintSwitch.setChecked(true);

        checkSensorState();

        return rootView;
    }

    /**
     * Called only from checkSensorState, and only for a usable or not-enrolled sensor; in the
     * other cases no listener is attached, so toggling the switch never reaches
     * onFingerPrintToggled.
     */
    private void setupSwitchListener() {
        fingerPrintSwitch.setEnabled(true);
        fingerPrintSwitch.setOnCheckedChangeListener((compoundButton, checked) -> onFingerPrintToggled(compoundButton, checked));
    }

    /**
     * Turning the switch on only asks the server; the preferences change later, and only when the
     * reply carries a password. Turning it off makes no server call.
     */
    private void onFingerPrintToggled(CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
            requestFingerPrintLogin();
        } else {
            // The password is overwritten with an empty string rather than removed, and the flag
            // is set to false, so the switch starts unchecked the next time the view is created.
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("isLoginFingerPrint", false);
            editor.putString("passwordFingerPrint", "");
            editor.apply();
        }
    }

    /**
     * Shows a warning for each listed sensor state, and attaches the listener only for a usable
     * sensor or one with no enrolled fingerprints. Any other result from canAuthenticate matches
     * no case, so nothing happens.
     */
    private void checkSensorState() {
        TextView warningTextView = rootView.findViewById(R.id.tvWarning);

        switch (androidx.biometric.BiometricManager.from(context).canAuthenticate()) {
            case androidx.biometric.BiometricManager.BIOMETRIC_SUCCESS:
                setupSwitchListener();
                break;
            case androidx.biometric.BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE:
                warningTextView.setText("دستگاه شما فاقد سنسور اثر انگشت می باشد.");
                break;
            case androidx.biometric.BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE:
                warningTextView.setText("سنسور اثر انگشت دستگاه در دسترس نمی باشد.");
                break;
            // Unlike the two cases above, this one still lets the switch be toggled while also
            // showing the warning text.
            case androidx.biometric.BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED:
                warningTextView.setText("هیچ اثر انگشتی روی دستگاه تنظیم نشده است.");
                setupSwitchListener();
                break;
        }
    }

    /**
     * When offline, Confirm calls this method again, so the user can retry until a connection
     * exists. Cancel does nothing and leaves the switch checked.
     */
    private void requestFingerPrintLogin() {
        if (AppUtils.isConnected()) {
            registerFingerPrint();
        } else
            noConnectionDialog(context).setListener(new ConfirmCancelCallback() {
                @Override
                public void onConfirm() {
                    requestFingerPrintLogin();
                }

                @Override
                public void onCancel() {
                }

            }).show();
    }

    /**
     * The loading indicator shown here is hidden only in the status-0 branch below.
     */
    private void registerFingerPrint() {
        AppUtils.showLoading(context, true);

        // The session token goes in a small JSON object that is sent as the Authorization header
        // value, not in the body.
        String authenticationJson = "{\"Token\" : \"" + sessionToken + "\"}";

        // The body is built by string concatenation from the AppUtils device fields. "Status" is
        // always true here, because this method runs only when the switch is turned on.
        String postParameters = "{" +
                "\"MacAddress\" : \"" + macAddress + "\"," +
                "\"Browser\" : \"" + deviceManufacturer + "\"," +
                "\"BrowserVersion\" : \"" + deviceModel + "\"," +
                "\"OS\" : \"Android\"," +
                "\"OSVersion\" : \"" + osVersion + "\"," +
                "\"Resolution\" : \"" + screenResolution + "\"," +
                "\"IP\" : \"" + ipAddress + "\"," +
                "\"Status\" : true" +
                "}";

        RequestBody requestBody = RequestBody.create(JSON_MEDIA_TYPE, postParameters);
        // The request carries two headers: "Authentication" with a fixed private-key JSON, and
        // "Authorization" with the token JSON built above.
        Request request = new Request.Builder()
                .url("https://api.example/ClubAPI/SetFingerprint")
                .header("Authentication", "{\"PrivateKey\" : \"YOUR_PRIVATE_KEY\"}")
                .addHeader("Authorization", authenticationJson)
                .post(requestBody)
                .build();

        // OkHttp runs these methods off the main thread, so each dialog helper is started through
        // activity.runOnUiThread.
        Callback callback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                activity.runOnUiThread(this::showFailureDialog);
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (response.isSuccessful()) {

                    JSONObject jsonObject;
                    String password, message;
                    int statusCode;

                    try {
                        assert response.body() != null;
                        jsonObject = new JSONObject(response.body().string());

                        // Any error while reading the body, parsing it, or finding
                        // Result.ReturnValue and ReturnValueMessage goes to the same parse-error
                        // dialog, and the method returns before the status switch.
                        statusCode = jsonObject.getJSONObject("Result").getInt("ReturnValue");
                        message = jsonObject.getJSONObject("Result").getString("ReturnValueMessage");
                    } catch (Exception e) {
                        activity.runOnUiThread(this::showParseErrorDialog);
                        return;
                    }

                    // Status 0 means success. 3000 and 4000 show the server message in an error
                    // dialog, and any other code shows it in a warning dialog that allows a retry.
                    switch (statusCode) {
                        case 0:
                            try {
                                // A status-0 reply without Fingerprint.Password is treated as an
                                // error, so the flag is never stored without a password.
                                password = jsonObject.getJSONObject("Fingerprint").getString("Password");
                            } catch (Exception e) {
                                activity.runOnUiThread(this::showPasswordErrorDialog);
                                return;
                            }

                            // apply() writes asynchronously; the flag and password are committed
                            // in one edit.
                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putBoolean("isLoginFingerPrint", true);
                            editor.putString("passwordFingerPrint", password);
                            editor.apply();

                            AppUtils.showLoading(context, false);
                            break;

                        // These two cases do nothing to the switch, so it stays checked even
                        // though nothing was stored.
                        case 3000:
                            AppUtils.showErrorDialog(activity, message);
                            break;

                        case 4000:
                            AppUtils.showErrorDialog(activity, message);
                            break;

                        default:
                            activity.runOnUiThread(() -> showMessageDialog(message));
                            break;
                    }
                } else {
                    // A non-2xx HTTP reply is handled like a network failure: a server-error
                    // dialog with retry or cancel.
                    activity.runOnUiThread(this::showServerErrorDialog);
                }
            }

            // All five dialog helpers share one pattern. Confirm reruns requestFingerPrintLogin,
            // including the connectivity check. Cancel unchecks the switch, which triggers
            // onFingerPrintToggled(false) and clears any stored values.
            private void showParseErrorDialog() {
                serverErrorDialog(context).setListener(new ConfirmCancelCallback() {
                    @Override
                    public void onConfirm() {
                        requestFingerPrintLogin();
                    }

                    @Override
                    public void onCancel() {
                        fingerPrintSwitch.setChecked(false);
                    }

                }).show();
            }

            // Shown when a status-0 reply has no readable password.
            private void showPasswordErrorDialog() {
                serverErrorDialog(context).setListener(new ConfirmCancelCallback() {
                    @Override
                    public void onConfirm() {
                        requestFingerPrintLogin();
                    }

                    @Override
                    public void onCancel() {
                        fingerPrintSwitch.setChecked(false);
                    }

                }).show();
            }

            // Shown when the call fails at the network level (IOException).
            private void showFailureDialog() {
                serverErrorDialog(context).setListener(new ConfirmCancelCallback() {
                    @Override
                    public void onConfirm() {
                        requestFingerPrintLogin();
                    }

                    @Override
                    public void onCancel() {
                        fingerPrintSwitch.setChecked(false);
                    }

                }).show();
            }

            // Shows the server's own ReturnValueMessage for status codes not handled above.
            private void showMessageDialog(String message) {
                warningDialog(activity, message, true).setListener(new ConfirmCancelCallback() {
                    @Override
                    public void onConfirm() {
                        requestFingerPrintLogin();
                    }

                    @Override
                    public void onCancel() {
                        fingerPrintSwitch.setChecked(false);
                    }

                }).show();
            }

            private void showServerErrorDialog() {
                serverErrorDialog(context).setListener(new ConfirmCancelCallback() {
                    @Override
                    public void onConfirm() {
                        requestFingerPrintLogin();
                    }

                    @Override
                    public void onCancel() {
                        fingerPrintSwitch.setChecked(false);
                    }

                }).show();
            }

        };

        // enqueue returns at once. All results arrive through the callback above.
        client.newCall(request).enqueue(callback);
    }

}
