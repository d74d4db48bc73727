/*
 * Collects a user name, asks the server to start password recovery, and passes the returned mobile
 * number and message on to LoginSMSActivity. The main layout is stretched to the screen height
 * minus the action bar, and the user name is prefilled from default shared preferences when the
 * account was activated. Submitting validates the field, checks connectivity with a retry dialog,
 * and enqueues an OkHttp POST whose callback moves every UI action onto the main thread. Back and
 * the register link both replace this screen with another activity rather than returning to a
 * previous one.
 */
package norrovan.pki.ParhamKish.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import okhttp3.Response;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.RequestBody;

import java.io.IOException;

import norrovan.pki.ParhamKish.R;
import norrovan.pki.ParhamKish.callbacks.ConfirmCancelCallback;
import norrovan.pki.ParhamKish.others.AppUtils;

import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class PassRecoveryActivity extends AppCompatActivity
{

    EditText userNameInput;
    Button recoveryButton;
    SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pass_recovery);


        // Resolves the theme's actionBarSize attribute in pixels; the height stays 0 if the theme
        // does not define it.
        final TypedValue value = new TypedValue() ;
        int actionBarHeight=0;
        if (this.getTheme().resolveAttribute(android.R.attr.actionBarSize, value, true))
            actionBarHeight = TypedValue.complexToDimensionPixelSize(value.data, getResources().getDisplayMetrics());

        RelativeLayout rlMain = findViewById(R.id.rlMain);
        ViewGroup.LayoutParams layoutParams =rlMain.getLayoutParams();

        // For example, a display 1920 pixels tall with a 168-pixel action bar gives the main
        // layout a height of 1752 pixels.
        int height = getResources().getDisplayMetrics().heightPixels - actionBarHeight;
        layoutParams.height= height;

        rlMain.setLayoutParams(layoutParams);

        userNameInput = findViewById(R.id.etUserName);

        TextView register = findViewById(R.id.tvRegister);
        register.setOnClickListener(this::onRegisterClicked);

        recoveryButton = findViewById(R.id.btnPassRecovery);
        recoveryButton.setOnClickListener(this::onRecoverClicked);

        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // The saved user name is read only when the isActivated flag was stored as true; with no
        // flag stored, the default is false and the field stays empty.
        boolean isActivated = prefs.getBoolean("isActivated", false);
        if (isActivated)
        {
            userNameInput.setText(prefs.getString("userName", null));
        }
        TextView companyNameView = findViewById(R.id.tvCompanyName);
        companyNameView.setText(AppUtils.companyName);

    }

    private void onRegisterClicked(View view)
    {
        // Replaces this screen with registration; because this activity finishes, back from
        // registration does not return here.
        startActivity(new Intent(this, RegisterActivity.class));
        finish();
    }

    private void onRecoverClicked(View view) {
        checkNetworkThenRecover();
    }

    private void checkNetworkThenRecover()
    {
        // Retries by recursion: confirming the no-connection dialog checks again, and cancelling
        // ends the chain.
        if (AppUtils.isConnected()) requestPasswordRecovery();
        else {
            AppUtils.noConnectionDialog(this).setListener(new ConfirmCancelCallback() {
                @Override
                public void onConfirm() {
                    checkNetworkThenRecover();
                }

                @Override
                public void onCancel() {

                }
            }).show();
        }
    }

    private void requestPasswordRecovery() {

        // Validation runs before any network work. An empty name, or one longer than 30
        // characters, sets an error on the field, moves focus to it and sends nothing.
        AppUtils.hideKeyboard(this);

        // Reset errors.
        userNameInput.setError(null);

        // Read the entered user name.
        String userName = userNameInput.getText().toString().trim();

        View focusView = null;
        boolean cancel = false;

        // Check for a valid user name.
        if (TextUtils.isEmpty(userName)) {
            userNameInput.setError(getString(R.string.error_field_required));
            focusView = userNameInput;
            cancel = true;
        } else if (!isValidUserName(userName)) {
            userNameInput.setError(getString(R.string.error_invalid_user_name));
            focusView = userNameInput;
            cancel = true;
        }

        if (cancel) {
            // There was an error; focus the form field with the error.
            focusView.requestFocus();
        } else {

            AppUtils.showLoading(this, true);

            // JSONObject.quote adds the surrounding quotes and escapes the typed user name, so the
            // header remains valid JSON for any input.
            String authentication_json = "{\"UserName\" : " + JSONObject.quote(userName) + "}";
            // ShopeID is written as a bare JSON value rather than a quoted string.
            String data_json = "{"
                    + "\"MacAddress\" : \"" + AppUtils.macAddress + "\""
                    + ",\"Browser\" : \"" + AppUtils.deviceManufacturer + "\""
                    + ",\"BrowserVersion\" : \"" + AppUtils.deviceModel + "\""
                    + ",\"OS\" : \"Android\""
                    + ",\"OSVersion\" : \"" + AppUtils.osVersion + "\""
                    + ",\"Resolution\" : \"" + AppUtils.screenResolution + "\""
                    + ",\"IP\" : \"" + AppUtils.ipAddress + "\""
                    + ",\"ShopeID\" : " + AppUtils.shopId + "}";

            RequestBody body = RequestBody.create(AppUtils.JSON_MEDIA_TYPE, data_json);

            Request request = new Request.Builder()
                    .url("https://api.club.example/ClubAPI/GetPassword")
                    .header("Authentication", "{\"PrivateKey\" : \"YOUR_PRIVATE_KEY\"}")
                    .addHeader("Authorization", authentication_json)
                    .post(body)
                    .build();

            // Callbacks arrive on an OkHttp background thread, so all dialogs and navigation are
            // posted with runOnUiThread. Confirming any server-error dialog restarts at the
            // connectivity check.
            Callback callback = new Callback() {

                @Override
                public void onFailure(okhttp3.Call call, IOException e) {
                    runOnUiThread(this::onRequestFailed);
                }

                private void onRequestFailed() {
                    AppUtils.serverErrorDialog(PassRecoveryActivity.this).setListener(new ConfirmCancelCallback() {
                        @Override
                        public void onConfirm() {
                            checkNetworkThenRecover();
                        }

                        @Override
                        public void onCancel() {

                        }
                    }).show();
                }

                @Override
                public void onResponse(okhttp3.Call call, Response response) {
                    // Hides the loading indicator, using the application context, as soon as any
                    // HTTP response arrives.
                    AppUtils.showLoading(getApplication(), false);

                    if (response.isSuccessful()) {

                        JSONObject result;
                        JSONObject member;
                        int ReturnValue;
                        String ReturnValueMessage;
                        String Mobile;

                        try {
                            assert response.body() != null;
                            result = new JSONObject(response.body().string());
                            // A body that is not JSON, or that lacks the Result fields, is handled
                            // as a server error.
                            ReturnValue = result.getJSONObject("Result").getInt("ReturnValue");
                            ReturnValueMessage = result.getJSONObject("Result").getString("ReturnValueMessage");
                        } catch (Exception e) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    AppUtils.serverErrorDialog(PassRecoveryActivity.this).setListener(new ConfirmCancelCallback() {
                                        @Override
                                        public void onConfirm() {
                                            checkNetworkThenRecover();
                                        }

                                        @Override
                                        public void onCancel() {

                                        }
                                    }).show();
                                }
                            });
                            return;
                        }

                        // ReturnValue 0 means success and requires Member.Mobile; if that object
                        // or field is missing, a retryable server error appears instead of the SMS
                        // screen. Any other value shows the server message as a warning whose
                        // buttons do nothing further.
                        if (ReturnValue == 0) {
                            try {
                                member = result.getJSONObject("Member");
                                Mobile = member.getString("Mobile");
                            } catch (Exception e) {
                                runOnUiThread(this::onMemberMobileMissing);
                                return;
                            }
                            runOnUiThread(() -> openSmsLogin(ReturnValueMessage, Mobile, userName));
                        } else {
                            runOnUiThread(() -> showWarning(ReturnValueMessage));
                        }
                    } else {
                        // A non-2xx status is handled the same way as a transport failure.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                AppUtils.serverErrorDialog(PassRecoveryActivity.this).setListener(new ConfirmCancelCallback() {
                                    @Override
                                    public void onConfirm() {
                                        checkNetworkThenRecover();
                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                }).show();
                            }
                        });
                    }
                }

                private void onMemberMobileMissing() {
                    AppUtils.serverErrorDialog(PassRecoveryActivity.this).setListener(new ConfirmCancelCallback() {
                        @Override
                        public void onConfirm() {
                            checkNetworkThenRecover();
                        }

                        @Override
                        public void onCancel() {

                        }
                    }).show();
                }

                // Passes the message, mobile number and typed user name to LoginSMSActivity as
                // extras, then finishes so that back from there does not return here.
                private void openSmsLogin(String ReturnValueMessage, String Mobile, String userName) {
                    Intent intent = new Intent(PassRecoveryActivity.this, LoginSMSActivity.class);
                    intent.putExtra("ReturnValueMessage", ReturnValueMessage);
                    intent.putExtra("Mobile", Mobile);
                    intent.putExtra("UserName", userName);
                    startActivity(intent);
                    finish();
                }

                private void showWarning(String ReturnValueMessage) {
                    AppUtils.warningDialog(PassRecoveryActivity.this, ReturnValueMessage, false).setListener(new ConfirmCancelCallback() {
                        @Override
                        public void onConfirm() {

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

    private boolean isValidUserName(String userName) {
        // Only the length is checked, after trimming: 30 characters pass and 31 are rejected.
        return userName.length() <= 30;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so that its font handling applies to this
        // activity's views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always opens the login screen and finishes this one; returning true stops the
        // default back handling from also running.
        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
            goToLogin();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    private void goToLogin() {
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }
}
