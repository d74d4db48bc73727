/*
 * Lets the user change their app password from a three-field form whose button calls
 * attemptChangePassword. Each attempt checks connectivity first, then validates the current, new
 * and repeated passwords locally, and only when all pass builds a JSON body and posts it
 * asynchronously with OkHttp. The response callback runs off the UI thread and posts most of its
 * dialogs back through the activity captured in onCreateView. Each dialog confirm action shown
 * here loops back to attemptChangePassword, so every retry re-reads and re-validates the form.
 * onCreateView must run before any attempt, since it sets the view, activity and context fields
 * the later steps read.
 */
package norrovan.pki.ParhamKish.fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.RequestBody;

import norrovan.pki.ParhamKish.R;
import norrovan.pki.ParhamKish.callbacks.ConfirmCancelCallback;
import norrovan.pki.ParhamKish.dialog.MessageDialog;
import norrovan.pki.ParhamKish.others.AppUtils;

import java.io.IOException;

import org.json.JSONObject;

public class ChangePassAppFragment extends Fragment {

    View rootView;
    /**
     * Captured once in onCreateView and read later from the OkHttp callback thread to post UI work
     * and to finish the host screen after success.
     */
    private Activity activity;
    private Context context;

    // UI references.
    private EditText currentPassField;
    private EditText newPassField;
    private EditText repeatPassField;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; the container only supplies layout params.
        rootView = inflater.inflate(R.layout.fragment_change_pass_app, container, false);
        activity = getActivity();
        context = getContext();

        currentPassField = rootView.findViewById(R.id.etCurrentPass);
        newPassField = rootView.findViewById(R.id.etNewPass);
        repeatPassField = rootView.findViewById(R.id.etRepeatNewPass);
        // Each field gets its own PasswordTransformationMethod instance so typed characters are
        // masked as dots.
        currentPassField.setTransformationMethod(new PasswordTransformationMethod());
        newPassField.setTransformationMethod(new PasswordTransformationMethod());
        repeatPassField.setTransformationMethod(new PasswordTransformationMethod());
        // The same font asset is loaded into a new Typeface for each of the three fields.
        currentPassField.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/iran_sans_en.ttf"));
        newPassField.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/iran_sans_en.ttf"));
        repeatPassField.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/iran_sans_en.ttf"));

        Button btnChangePassCard = rootView.findViewById(R.id.btnChangePassCard);
        btnChangePassCard.setOnClickListener(this::onChangePassClicked);

        return rootView;
    }

    /* ---------------------- helper methods ---------------- */

    private void onChangePassClicked(View view) {
        attemptChangePassword();
    }

    /**
     * Entry point for every retry path: connection dialog, warning dialog and server-error dialogs all
     * call back here, so each retry checks the connection and validates again.
     */
    private void attemptChangePassword() {
        // When offline, the dialog's confirm re-enters this method, so the user can retry until a
        // connection exists; cancel leaves the form untouched.
        if (AppUtils.isConnected()) {
            validateAndSubmitPassword();
        } else {
            AppUtils.noConnectionDialog(context).setListener(new ConfirmCancelCallback() {
                @Override
                public void onConfirm() {
                    attemptChangePassword();
                }

                @Override
                public void onCancel() {

                }
            }).show();
        }
    }

    private void validateAndSubmitPassword() {
        // Reset errors.
        currentPassField.setError(null);
        newPassField.setError(null);
        repeatPassField.setError(null);

        // Store values at the time of the change password attempt.
        String currentPassStr = currentPassField.getText().toString();
        String newPassStr = newPassField.getText().toString();
        String repeatNewPassStr = repeatPassField.getText().toString();

        // cancel records whether any check failed; focusView holds the field to focus, and each
        // later failing check overwrites it.
        boolean cancel = false;
        View focusView = null;

        // Check for repeat new password
        if (TextUtils.isEmpty(repeatNewPassStr)) {
            repeatPassField.setError(getString(R.string.error_field_required));
            focusView = repeatPassField;
            cancel = true;
        } else if (AppUtils.isInvalidPassword(repeatNewPassStr)) {
            repeatPassField.setError(getString(R.string.error_invalid_repeat_new_password));
            focusView = repeatPassField;
            cancel = true;
        } else if (!AppUtils.isSame(newPassStr, repeatNewPassStr)) {
            repeatPassField.setError(getString(R.string.error_invalid_password_is_not_new_pass_and_repeat_pass_equal));
            focusView = repeatPassField;
            cancel = true;
        }

        // Check for new password
        if (TextUtils.isEmpty(newPassStr)) {
            newPassField.setError(getString(R.string.error_field_required));
            focusView = newPassField;
            cancel = true;
        } else if (AppUtils.isInvalidPassword(newPassStr)) {
            newPassField.setError(getString(R.string.error_invalid_new_password));
            focusView = newPassField;
            cancel = true;
        } else if (currentPassStr.equals(newPassStr)) {
            newPassField.setError(getString(R.string.error_new_pass_and_current_pass_equals));
            focusView = newPassField;
            cancel = true;
        }

        // Check for a valid password
        if (TextUtils.isEmpty(currentPassStr)) {
            currentPassField.setError(getString(R.string.error_field_required));
            focusView = currentPassField;
            cancel = true;
        } else if (AppUtils.isInvalidPassword(currentPassStr)) {
            currentPassField.setError(getString(R.string.error_invalid_password));
            focusView = currentPassField;
            cancel = true;
        }

        // focusView is never null here when cancel is true, because every branch that sets cancel
        // also sets focusView.
        if (cancel) {
            // There was an error; don't attempt to call setPassword and focus the first
            // form field with an error.
            focusView.requestFocus();
        } else {
            // Show a progress spinner, and kick off a background task to
            // perform the user SetPassword attempt and call setPassword.
            AppUtils.showLoading(context, true);
            // The session token goes into the Authorization header as JSON text, not into the
            // request body.
            String clubAPIAuthenticationJson =
                    "{\"Token\" : \"" + AppUtils.sessionToken + "\"}";
            // Only the two passwords go through JSONObject.quote, which adds the surrounding
            // quotes and escapes characters such as quote and backslash; a password a"b is sent as
            // "a\"b". The device fields are inserted between literal quotes as they are.
            String setPasswordJSON =
                    "{\"MacAddress\" : \"" + AppUtils.macAddress + "\","
                            + "\"Browser\" : \"" + AppUtils.deviceManufacturer + "\","
                            + "\"BrowserVersion\" : \"" + AppUtils.deviceModel + "\","
                            + "\"OS\" : \"Android\","
                            + "\"OSVersion\" : \"" + AppUtils.osVersion + "\","
                            + "\"Resolution\" : \"" + AppUtils.screenResolution + "\","
                            + "\"IP\" : \"" + AppUtils.ipAddress + "\","
                            + "\"OldPassword\" : " + JSONObject.quote(currentPassStr) + ","
                            + "\"NewPassword\" : " + JSONObject.quote(newPassStr) + "}";
            RequestBody body = RequestBody.create(AppUtils.JSON_MEDIA_TYPE, setPasswordJSON);
            // Two headers are set: Authentication carries a fixed JSON object and Authorization
            // carries the session token JSON built above.
            Request request = new Request.Builder().url("https://api.club-service.example/ClubAPI/SetPassword")
                    .header("Authentication", "{\"PrivateKey\" : \"YOUR_PRIVATE_KEY\"}")
                    .addHeader("Authorization", clubAPIAuthenticationJson)
                    .post(body)
                    .build();

            Callback callback = new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // OkHttp calls onFailure on a background thread when the request could not
                    // complete, so the dialog is posted to the UI thread.
                    activity.runOnUiThread(this::retryOnFailure);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    // When isSuccessful() is false the body is never read and the user goes straight
                    // to the server-error dialog.
                    if ((response.isSuccessful())) {
                        String returnValueMessage;
                        int returnValue;
                        try {
                            assert response.body() != null;
                            // string() reads the whole body once; a null body makes this line
                            // throw, and any non-JSON text or missing Result, ReturnValue or
                            // ReturnValueMessage key also lands in the catch, which shows the
                            // retry dialog and returns before the switch.
                            JSONObject reader = new JSONObject(response.body().string());
                            returnValue = reader.getJSONObject("Result")
                                    .getInt("ReturnValue");
                            returnValueMessage = reader.getJSONObject("Result")
                                    .getString("ReturnValueMessage");
                        } catch (Exception err) {
                            activity.runOnUiThread(this::retryOnParseError);
                            return;
                        }
                        // 0 means success. 3000 and 4000 pass the server message to
                        // AppUtils.showErrorDialog, called straight from the callback thread with
                        // no retry listener attached here. Any other code shows a warning dialog
                        // that offers a retry.
                        switch (returnValue) {
                            case 0:
                                activity.runOnUiThread(() -> showSuccessAndFinish(returnValueMessage));
                                break;
                            case 3000:
                                AppUtils.showErrorDialog(activity, returnValueMessage);
                                break;
                            case 4000:
                                AppUtils.showErrorDialog(activity, returnValueMessage);
                                break;
                            default:
                                activity.runOnUiThread(() -> showErrorMessage(returnValueMessage));
                                break;
                        }
                    } else {
                        activity.runOnUiThread(this::retryOnHttpError);
                    }
                }

                // Hides the loading indicator, then shows the server message; the dialog's cancel
                // path finishes the host activity, while confirm does nothing.
                private void showSuccessAndFinish(String returnValueMessage) {
                    AppUtils.showLoading(context, false);
                    new MessageDialog(activity, R.drawable.ic_successful, returnValueMessage, false, true)
                            .setListener(new ConfirmCancelCallback() {
                                @Override
                                public void onConfirm() {
                                }

                                @Override
                                public void onCancel() {
                                    activity.finish();
                                }
                            }).show();
                }

                private void showErrorMessage(String returnValueMessage) {
                    // Uses getActivity() at display time rather than the stored activity field;
                    // confirm starts a fresh attempt from the connectivity check.
                    AppUtils.warningDialog(getActivity(), returnValueMessage, true)
                            .setListener(new ConfirmCancelCallback() {
                                @Override
                                public void onConfirm() {
                                    attemptChangePassword();
                                }

                                @Override
                                public void onCancel() {

                                }
                            }).show();
                }

                // Handles transport failures from onFailure; it and the two retry methods below
                // show the same server-error dialog with the same retry action, kept apart by
                // cause.
                private void retryOnFailure() {
                    AppUtils.serverErrorDialog(context).setListener(new ConfirmCancelCallback() {
                        @Override
                        public void onConfirm() {
                            attemptChangePassword();
                        }

                        @Override
                        public void onCancel() {

                        }
                    }).show();
                }

                // Runs when isSuccessful() is false on a received response.
                private void retryOnHttpError() {
                    AppUtils.serverErrorDialog(context).setListener(new ConfirmCancelCallback() {
                        @Override
                        public void onConfirm() {
                            attemptChangePassword();
                        }

                        @Override
                        public void onCancel() {

                        }
                    }).show();
                }

                // Handles a successful HTTP response whose body could not be read or parsed into
                // the expected Result fields.
                private void retryOnParseError() {
                    AppUtils.serverErrorDialog(context).setListener(new ConfirmCancelCallback() {
                        @Override
                        public void onConfirm() {
                            attemptChangePassword();
                        }

                        @Override
                        public void onCancel() {

                        }
                    }).show();
                }
            };
            // enqueue returns immediately and the callback runs later on an OkHttp thread; the
            // loading indicator shown above stays up until a callback branch handles it.
            AppUtils.client.newCall(request).enqueue(callback);
        }
    }
}
