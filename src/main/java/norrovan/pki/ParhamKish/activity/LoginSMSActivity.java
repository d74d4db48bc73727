/*
 * Login screen that takes a one-time password, typed in or filled in from an SMS caught through
 * the SMS Retriever API, and sends it with the user name from the launching intent to the login
 * endpoint. onCreate sizes the layout, clears the session, fills the labels and starts the SMS
 * listener. An incoming SMS arrives through onTextChanged, which fills the field and clicks the
 * login button. A click runs attemptLogin, which checks connectivity, then submitLogin, which
 * validates the field and enqueues an OkHttp call. The callback parses the reply on a worker
 * thread, stores the token and user name in AppUtils statics and default SharedPreferences, and
 * switches to the UI thread to open the main screen, the profile-completion screen or a dialog.
 */
package norrovan.pki.ParhamKish.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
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
import norrovan.pki.ParhamKish.callbacks.TextCallback;
import norrovan.pki.ParhamKish.others.SmsBroadcastReceiver;
import norrovan.pki.ParhamKish.others.AppUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class LoginSMSActivity extends AppCompatActivity implements TextCallback {

    /**
     * Stays non-null only while registered; onTextChanged sets it to null after unregistering, so
     * onDestroy does not unregister it a second time, which would throw IllegalArgumentException.
     */
    SmsBroadcastReceiver smsReceiver;

    EditText etPassword;
    Button btnLogin;

    /**
     * Kept as a field because submitLogin reads "UserName" from these extras long after onCreate
     * returns.
     */
    Bundle bundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_sms);

        // get action bar height
        int actionBarHeight = 0;
        // If the theme cannot resolve actionBarSize, actionBarHeight stays 0 and the layout takes
        // the full display height.
        TypedValue tv = new TypedValue();
        if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
        {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
        }

        // calc activity height according to display height - action bar
        RelativeLayout rlMain = findViewById(R.id.rlMain);
        ViewGroup.LayoutParams params = rlMain.getLayoutParams();
        // Example: a 1920 px tall display with a 168 px action bar gives the main layout a height
        // of 1752 px.
        params.height = getResources().getDisplayMetrics().heightPixels - actionBarHeight;
        rlMain.setLayoutParams(params);

        // clear session
        AppUtils.clearSession();

        // define bundles and set possible data in view
        bundle = getIntent().getExtras();
        assert bundle != null;
        // Both values come from the launching intent and are only shown; a missing key leaves its
        // TextView empty.
        String ReturnValueMessage = bundle.getString("ReturnValueMessage");
        String mobile = bundle.getString("Mobile");
        TextView tvReturnValueMessage = findViewById(R.id.tvReturnValueMessage);
        TextView tvMobile = findViewById(R.id.tvMobile);
        tvReturnValueMessage.setText(ReturnValueMessage);
        tvMobile.setText(mobile);

        // define view password
        etPassword = findViewById(R.id.etPassword);
        // Masks the typed or auto-filled code; the asset typeface is set on this field in
        // particular.
        etPassword.setTransformationMethod(new PasswordTransformationMethod());
        etPassword.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/iran_sans_en.ttf") );

        btnLogin = findViewById(R.id.btnLogin);
        btnLogin.setOnClickListener(v -> onLoginClick(v));

        TextView tvPassRecovery = findViewById(R.id.tvPassRecovery);
        tvPassRecovery.setOnClickListener(v -> onPassRecoveryClick(v));

        // show company name
        TextView tvCompanyName = findViewById(R.id.tvCompanyName);
        tvCompanyName.setText(AppUtils.companyName);

        // start listening for the sms
        startSmsRetriever();
    }

    @Override
    public void onClose() {
    }

    private void onLoginClick(View v) {
        attemptLogin();
    }

    private void onPassRecoveryClick(View v) {
        openPassRecovery();
    }

    /**
     * Registers on the application context, so the receiver outlives this activity's context until
     * onTextChanged or onDestroy unregisters it.
     */
    public void startSmsRetriever() {
        smsReceiver = new SmsBroadcastReceiver();
        smsReceiver.setListener(this);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.google.android.gms.auth.api.phone.SMS_RETRIEVED");
        // Registered before the retriever starts so that a broadcast arriving quickly after the
        // start is not missed.
        getApplicationContext().registerReceiver(smsReceiver, intentFilter);

        com.google.android.gms.auth.api.phone.SmsRetriever.getClient(this).startSmsRetriever();
    }

    /**
     * Invoked through the listener set in startSmsRetriever with the text the receiver hands over.
     */
    @Override
    public void onTextChanged(String text) {
        etPassword.setText(text);

        // now you can remove receiver
        if (smsReceiver != null) {
            // Only one SMS is needed, so the receiver is dropped as soon as a code arrives.
            getApplicationContext().unregisterReceiver(smsReceiver);
            smsReceiver = null;
        }

        // request login
        btnLogin.performClick();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (smsReceiver != null) {
            getApplicationContext().unregisterReceiver(smsReceiver);
        }
    }

    /**
     * Each retry from the no-connection dialog calls this method again, so connectivity is
     * rechecked until it succeeds or the user cancels.
     */
    private void attemptLogin() {
        if (AppUtils.isConnected()) {
            submitLogin();
        } else {
            AppUtils.noConnectionDialog(this)
                    .setListener(new ConfirmCancelCallback() {
                        @Override
                        public void onConfirm() {
                            attemptLogin();
                        }

                        @Override
                        public void onCancel() {

                        }
                    })
                    .show();
        }
    }

    private void submitLogin() {

        // hide keyboard
        AppUtils.hideKeyboard(this);

        // Clears the error from an earlier attempt before this one is validated.
        etPassword.setError(null);

        // remove whitespace from input values
        String password = etPassword.getText().toString().trim();

        boolean cancel = false;
        View focusView = null;

        // Check for password
        if (TextUtils.isEmpty(password)) {
            etPassword.setError(getString(R.string.error_field_required));
            focusView = etPassword;
            cancel = true;
        } else if (AppUtils.isInvalidPassword(password)) {
            etPassword.setError(getString(R.string.error_invalid_password));
            focusView = etPassword;
            cancel = true;
        }

        if (cancel) {
            // focusView is never null here, because both branches that set cancel also set
            // focusView.
            focusView.requestFocus();
        } else {

            // show loading
            AppUtils.showLoading(this, true);

            // collect data
            String strAuthorization    = "{\"UserName\" : " + JSONObject.quote(String.valueOf(bundle.getString("UserName"))) + ",\"Password\" : " + JSONObject.quote(password) + "}";
            // The Authorization JSON above escapes the user name and password with
            // JSONObject.quote, and String.valueOf turns a missing "UserName" extra into the text
            // "null"; this Authentication header carries a fixed key.
            String strAuthentication = "{\"PrivateKey\" : \"" + "YOUR_PRIVATE_KEY" + "\"}";
            // Device values are joined in as plain text between quotes, while ShopeID is inserted
            // without quotes, so the server reads it as a JSON number.
            String strData = "{\"MacAddress\" : \"" + AppUtils.macAddress + "\",\"Browser\" : \"" + AppUtils.deviceManufacturer + "\",\"BrowserVersion\" : \"" + AppUtils.deviceModel + "\",\"OS\" : \"" + "Android" + "\",\"OSVersion\" : \"" + AppUtils.osVersion + "\",\"Resolution\" : \"" + AppUtils.screenResolution + "\",\"IP\" : \"" + AppUtils.ipAddress + "\",\"ShopeID\" : " + AppUtils.shopId + ",\"AppID\" : \"YOUR_APP_ID\"}";

            // prepare HTTPClient Parameters
            RequestBody body = RequestBody.create(AppUtils.JSON_MEDIA_TYPE, strData);
            // POSTs the device data as the JSON body, with the credentials and key sent as JSON
            // strings in two headers.
            Request request = new Request.Builder()
                    .url("https://api.club.example/ClubAPI/Login")
                    .header("Authentication", strAuthentication)
                    .addHeader("Authorization", strAuthorization)
                    .post(body)
                    .build();

            // get callback
            Callback callback = new Callback() {
                // OkHttp calls this on a background thread, so the dialog is posted to the UI
                // thread.
                @Override
                public void onFailure(okhttp3.Call call, IOException e) {
                    runOnUiThread(()-> showServerError());
                }
                @Override
                public void onResponse(okhttp3.Call call, Response response) {

                    // hide loading
                    AppUtils.showLoading(getApplication(), false);

                    // When response.isSuccessful() is false, the body is not read and a server error dialog
                    // is offered with retry.
                    if (response.isSuccessful()) {

                        // Read data in the worker thread
                        int returnValue;
                        String returnValueMessage;

                        JSONObject jsonObject;
                        try {
                            assert response.body() != null;
                            // A body that is not JSON, or one without Result.ReturnValue or
                            // Result.ReturnValueMessage, lands in the catch and shows the
                            // no-response dialog.
                            jsonObject = new JSONObject(response.body().string());
                            returnValue = jsonObject.getJSONObject("Result").getInt("ReturnValue");
                            returnValueMessage = jsonObject.getJSONObject("Result").getString("ReturnValueMessage");
                        } catch (Exception e) {
                            runOnUiThread(()-> showNoResponse());
                            return;
                        }

                        // ReturnValue 0 is a full login; 1000 stores the token but routes to
                        // CompleteProfileActivity; any other value, e.g. 5, shows the server's
                        // ReturnValueMessage.
                        if (returnValue != 0) {
                            switch (returnValue) {
                                case 1000:
                                    try {
                                        AppUtils.sessionToken = jsonObject.getString("Token");
                                        AppUtils.userName = jsonObject.getString("UserName");
                                    } catch (Exception e) {
                                        runOnUiThread(()-> showServerError());
                                        return;
                                    }
                                    runOnUiThread(()-> openCompleteProfile());
                                    break;
                                default:
                                    runOnUiThread(()-> showError(returnValueMessage));
                                    break;
                            }
                        } else {
                            JSONArray shopesArray;
                            JSONArray shopes = new JSONArray();
                            try {
                                AppUtils.sessionToken = jsonObject.getString("Token");
                                AppUtils.userName = jsonObject.getString("UserName");
                                shopesArray = jsonObject.getJSONArray("Shopes");
                                for (int i = 0; i < shopesArray.length(); i++)
                                {
                                    // Keeps only ShopeID from each entry, e.g.
                                    // [{"ShopeID":5,"Name":"A"}] becomes [{"ShopeID":5}]; an entry
                                    // without an integer ShopeID fails the whole login with the
                                    // server error dialog.
                                    shopes.put(new JSONObject().put("ShopeID", shopesArray.getJSONObject(i).getInt("ShopeID")));
                                }
                            } catch (Exception e) {
                                runOnUiThread(()-> showServerError());
                                return;
                            }

                            SharedPreferences.Editor settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                            // Stored only on a full login (ReturnValue 0), together with the user
                            // name and shop list.
                            settings.putBoolean("isActivated", true);
                            settings.putString("userName", AppUtils.userName);
                            // Escapes every quote before saving, so [{"ShopeID":5}] is stored as
                            // [{\"ShopeID\":5}].
                            settings.putString("shops", shopes.toString().replace("\"", "\\\""));
                            // apply() writes asynchronously, so MainActivity may start before the
                            // write reaches disk, though the in-memory preferences are already
                            // updated.
                            settings.apply();

                            runOnUiThread(()-> openMain());
                        }
                    } else {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                showServerError();
                            }
                        });
                    }
                }
                // Confirm reruns the whole attemptLogin path, including the connectivity check and
                // field validation.
                private void showServerError() {
                    AppUtils.serverErrorDialog(LoginSMSActivity.this)
                            .setListener(new ConfirmCancelCallback() {
                                @Override
                                public void onConfirm() {
                                    attemptLogin();
                                }

                                @Override
                                public void onCancel() {

                                }
                            })
                            .show();
                }
                // Used when the reply cannot be parsed; it offers the same dialog and retry as
                // showServerError.
                private void showNoResponse() {
                    AppUtils.serverErrorDialog(LoginSMSActivity.this)
                            .setListener(new ConfirmCancelCallback() {
                                @Override
                                public void onConfirm() {
                                    attemptLogin();
                                }

                                @Override
                                public void onCancel() {

                                }
                            })
                            .show();
                }
                // finish() removes this screen, so Back from the main screen does not return to
                // the SMS login.
                private void openMain() {
                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                    startActivity(intent);
                    finish();
                }
                private void openCompleteProfile() {
                    Intent intent = new Intent(getApplicationContext(), CompleteProfileActivity.class);
                    startActivity(intent);
                    finish();
                }
                // Both listener methods are empty, so the dialog only informs and offers no retry.
                private void showError(String message) {
                    AppUtils.warningDialog(LoginSMSActivity.this, message, false)
                            .setListener(new ConfirmCancelCallback() {
                                @Override
                                public void onConfirm() {
                                }
                                @Override
                                public void onCancel() {
                                }
                            })
                            .show();
                }
            };

            // submit
            AppUtils.client.newCall(request).enqueue(callback);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so Calligraphy can apply its fonts to this activity's views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back leads to password recovery instead of closing the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            openPassRecovery();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Finishing here leaves password recovery in place of this screen on the back stack.
     */
    private void openPassRecovery() {
        Intent intent = new Intent(this, PassRecoveryActivity.class);
        startActivity(intent);
        finish();
    }
}
