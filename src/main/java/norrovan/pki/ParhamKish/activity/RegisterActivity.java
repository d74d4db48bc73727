/*
 * Collects a mobile number and a national code, checks them locally, and posts them with device
 * details to SetNewMember. A successful reply shows a message, and dismissing it opens
 * LoginActivity. The rules text comes from GetRules and is kept in the static AppUtils.rulesText.
 * dispatchRequest is the entry point for both requests: it checks connectivity first and, when
 * offline, shows a dialog whose confirm repeats the same action with the same loading flag. The
 * rules are fetched silently at creation (showLoading false) and visibly from the rules link
 * (true), and that flag decides whether error dialogs and the rules dialog appear.
 */
package norrovan.pki.ParhamKish.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.IOException;

import norrovan.pki.ParhamKish.R;
import norrovan.pki.ParhamKish.callbacks.ConfirmCancelCallback;
import norrovan.pki.ParhamKish.dialog.ConfirmRulesDialog;
import norrovan.pki.ParhamKish.dialog.MessageDialog;
import norrovan.pki.ParhamKish.others.AppUtils;

import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Registration screen. The rules text is cached in AppUtils.rulesText, where null means not
 * fetched yet. The rules are fetched once per process, and registration is sent to SetNewMember.
 */
public class RegisterActivity extends AppCompatActivity {

    // UI elements
    EditText nationalCodeInput, mobileInput;
    Button registerButton;
    /**
     * Disabled while a rules request is in flight and turned back on by every outcome of
     * fetchRules, so only one rules request runs at a time from this screen.
     */
    TextView rulesLink;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        // Assign height to fit screen
        TypedValue typedValue = new TypedValue();
        // Stays 0 when the theme resolves no actionBarSize; the main layout then takes the full
        // display height.
        int actionBarHeight = 0;
        if (getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValue, true))
            actionBarHeight = TypedValue.complexToDimensionPixelSize(typedValue.data, getResources().getDisplayMetrics());
        RelativeLayout layoutMain = findViewById(R.id.rlMain);
        ViewGroup.LayoutParams params = layoutMain.getLayoutParams();
        // For example, a 1920-pixel display with a 168-pixel action bar gives the main layout a
        // fixed height of 1752 pixels, which replaces the height from the layout file.
        params.height = getResources().getDisplayMetrics().heightPixels - actionBarHeight;
        layoutMain.setLayoutParams(params);

        // Assign company name title
        ((TextView) findViewById(R.id.tvCompanyName)).setText(AppUtils.companyName);

        // Edit texts
        nationalCodeInput = findViewById(R.id.etNationalCode);
        mobileInput = findViewById(R.id.etMobile);

        // Buttons
        registerButton = findViewById(R.id.btnRegister);
        // Every click goes through dispatchRequest, so connectivity is checked before any field
        // validation runs.
        registerButton.setOnClickListener(view -> this.onRegisterClick(view));
        TextView loginButton = findViewById(R.id.tvLogin);
        loginButton.setOnClickListener(view -> this.onLoginClick(view));
        rulesLink = findViewById(R.id.tvViewRules);
        rulesLink.setOnClickListener(view -> this.onViewRulesClick(view));

        // Get rules if they are not loaded yet
        if (AppUtils.rulesText == null)
            dispatchRequest("GetRules", false);
    }

    /**
     * Validation, the rules checkbox and sending all happen inside submitRegistration, which is
     * reached only when a connection is reported.
     */
    private void onRegisterClick(View v) {
        // Request
        dispatchRequest("Register", false);
    }

    private void onLoginClick(View v) {
        openLoginScreen();
    }

    /**
     * Uses the cached rules when present; otherwise it fetches them with loading shown, and that
     * fetch's success path opens the rules dialog.
     */
    private void onViewRulesClick(View v) {
        // Hide keyboard
        AppUtils.hideKeyboard(this);

        if (AppUtils.rulesText != null) {
            showRulesDialog();
        } else
            dispatchRequest("GetRules", true);
    }

    /**
     * Actions are compared by string. Any value other than "Register" or "GetRules" does nothing
     * when connected, and its offline retry does nothing either.
     */
    private void dispatchRequest(String action, boolean showLoading) {
        if (AppUtils.isConnected()) {
            if (action.equals("Register")) {
                submitRegistration();
            } else if (action.equals("GetRules")) {
                fetchRules(showLoading);
            }
        } else
            AppUtils.noConnectionDialog(RegisterActivity.this)
                    .setListener(new ConfirmCancelCallback() {
                        @Override
                        public void onConfirm() {
                            // Retrying through dispatchRequest rather than calling the worker
                            // method again rechecks connectivity, so the dialog comes back if the
                            // device is still offline. The original showLoading value is kept, so
                            // a silent rules fetch stays silent.
                            if (action.equals("Register")) {
                                dispatchRequest("Register", false);
                            } else if (action.equals("GetRules")) {
                                dispatchRequest("GetRules", showLoading);
                            }
                        }

                        @Override
                        public void onCancel() {
                        }
                    }).show();
    }

    /**
     * Reads AppUtils.rulesText at call time; both callers reach this only after that field has
     * been set.
     */
    private void showRulesDialog() {
        ConfirmRulesDialog rulesDialog = new ConfirmRulesDialog(RegisterActivity.this, AppUtils.rulesText);
        rulesDialog.show();
    }

    /**
     * The same request serves silent and visible fetches. With showLoading false, a failure only
     * re-enables the link and a success only caches the text, so a failed silent fetch is tried
     * again when the user taps the link.
     */
    private void fetchRules(final boolean showLoading) {
        // Disable rules link
        rulesLink.setEnabled(false);

        // Show loading
        if (showLoading)
            AppUtils.showLoading(RegisterActivity.this, true);

        // Json data
        String requestContent ="{\"MacAddress\" : \"" + AppUtils.macAddress + "\"," +
                "\"Browser\" : \"" +  AppUtils.deviceManufacturer + "\","
                + "\"BrowserVersion\" : \"" +  AppUtils.deviceModel + "\","
                + "\"OS\" : \"Android\","
                + "\"OSVersion\" : \"" +  AppUtils.osVersion + "\","
                + "\"Resolution\" : \"" +  AppUtils.screenResolution + "\","
                + "\"IP\" : \"" +  AppUtils.ipAddress + "\","
                + "\"ShopeID\" : 11011"
                + "}";
        RequestBody body = RequestBody.create(AppUtils.JSON_MEDIA_TYPE, requestContent);
        // Only the Authentication header is sent; unlike registration, no user data is in the
        // body, only device details and a fixed shop value.
        Request request = new Request.Builder()
                .url("https://api.club.example/ClubAPI/GetRules")
                .header("Authentication",
                        "{\"PrivateKey\" : \"YOUR_PRIVATE_KEY\"}")
                .post(body).build();

        // OkHttp calls these methods on a worker thread; each branch posts its view and dialog
        // changes with runOnUiThread.
        Callback httpCallbacks = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network failure: the link is re-enabled, and only a fetch started from the link
                // shows the retry dialog.
                RegisterActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Enable rules link
                        rulesLink.setEnabled(true);
                        if (showLoading) {
                            AppUtils.serverErrorDialog(RegisterActivity.this)
                                    .setListener(new ConfirmCancelCallback() {
                                        @Override
                                        public void onConfirm() {
                                            dispatchRequest("GetRules", true);
                                        }

                                        @Override
                                        public void onCancel() {
                                        }
                                    }).show();
                        }
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Disable loading
                if (showLoading)
                    AppUtils.showLoading(RegisterActivity.this.getApplication(), false);

                // Hides the loading indicator as soon as any HTTP response arrives, before its
                // status or body is examined.
                if (response.isSuccessful()) {
                    JSONObject responseJson;
                    String returnValueMessage;
                    int returnValue;

                    // Try to get response body
                    try {
                        responseJson = new JSONObject(response.body().string());
                        returnValue = responseJson.getJSONObject("Result").getInt("ReturnValue");
                        returnValueMessage = responseJson.getJSONObject("Result").getString("ReturnValueMessage");
                    } catch (Exception e) {
                        // Server problem
                        RegisterActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Enable rules link
                                rulesLink.setEnabled(true);
                                if (showLoading) {
                                    AppUtils.serverErrorDialog(RegisterActivity.this)
                                            .setListener(new ConfirmCancelCallback() {
                                                @Override
                                                public void onConfirm() {
                                                    dispatchRequest("GetRules", true);
                                                }

                                                @Override
                                                public void onCancel() {
                                                }
                                            }).show();
                                }
                            }
                        });
                        return;
                    }
                    // Only 0 counts as success; any other value takes the default branch with the
                    // server's message.
                    switch (returnValue) {
                        case 0://success
                            // Try to get rule context
                            try {
                                // Once the text is stored in the static field, onCreate and
                                // onViewRulesClick stop requesting it, so one success ends all
                                // later GetRules requests.
                                AppUtils.rulesText = responseJson.getJSONObject("Rules").getString("Context");
                            } catch (Exception e) {
                                // Server problem
                                RegisterActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Enable rules link
                                        rulesLink.setEnabled(true);
                                        if (showLoading) {
                                            AppUtils.serverErrorDialog(RegisterActivity.this)
                                                    .setListener(new ConfirmCancelCallback() {
                                                        @Override
                                                        public void onConfirm() {
                                                            dispatchRequest("GetRules", true);
                                                        }

                                                        @Override
                                                        public void onCancel() {
                                                        }
                                                    }).show();
                                        }
                                    }
                                });
                                return;
                            }
                            // Show rules dialog
                            RegisterActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Enable rules link
                                    rulesLink.setEnabled(true);
                                    // A silent fetch only caches the rules; the dialog opens only
                                    // when the fetch came from the rules link.
                                    if (showLoading)
                                        showRulesDialog();
                                }
                            });
                            break;

                        default://error
                            RegisterActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Enable rules link
                                    rulesLink.setEnabled(true);
                                    if (showLoading) {
                                        // Shows the server's message; confirming retries as a
                                        // visible fetch.
                                        AppUtils.warningDialog(RegisterActivity.this, returnValueMessage, true)
                                                .setListener(new ConfirmCancelCallback() {
                                                    @Override
                                                    public void onConfirm() {
                                                        dispatchRequest("GetRules", true);
                                                    }

                                                    @Override
                                                    public void onCancel() {
                                                    }
                                                }).show();
                                    }
                                }
                            });
                            break;
                    }
                } else
                    RegisterActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Enable rules link
                            rulesLink.setEnabled(true);
                            if (showLoading) {
                                AppUtils.serverErrorDialog(RegisterActivity.this)
                                        .setListener(new ConfirmCancelCallback() {
                                            @Override
                                            public void onConfirm() {
                                                dispatchRequest("GetRules", true);
                                            }

                                            @Override
                                            public void onCancel() {
                                            }
                                        }).show();
                            }
                        }
                    });
            }
        };

        //Call async :
        AppUtils.client.newCall(request).enqueue(httpCallbacks);
    }

    /**
     * Steps run in order: hide the keyboard, clear old errors, validate both fields, check the
     * rules checkbox, then send. Both fields are always validated so each can show its own error,
     * and the national code is validated second, so it takes focus when both fields are wrong.
     */
    private void submitRegistration() {
        // Hide keyboard
        AppUtils.hideKeyboard(this);

        // Reset errors.
        nationalCodeInput.setError(null);
        mobileInput.setError(null);

        // Get values from textviews
        String nationalCode = nationalCodeInput.getText().toString().trim();
        String mobile = mobileInput.getText().toString().trim();

        // focusView is assigned every time cancel becomes true, so requestFocus below never runs
        // on null.
        boolean cancel = false;
        View focusView = null;

        // Check first field correctness.
        if (TextUtils.isEmpty(mobile)) {
            mobileInput.setError(getString(R.string.error_field_required));
            focusView = mobileInput;
            cancel = true;
        } else if (!AppUtils.isValidMobile(mobile)) {
            mobileInput.setError(getString(R.string.error_invalid_mobile));
            focusView = mobileInput;
            cancel = true;
        }

        // Check second field correctness.
        if (TextUtils.isEmpty(nationalCode)) {
            nationalCodeInput.setError(getString(R.string.error_field_required));
            focusView = nationalCodeInput;
            cancel = true;
        } else if (!AppUtils.isValidNationalCode(nationalCode)) {
            nationalCodeInput.setError(getString(R.string.error_invalid_national_code));
            focusView = nationalCodeInput;
            cancel = true;
        }

        if (cancel) {
            // There was an error; don't attempt proceeding.
            focusView.requestFocus();
        } else {
            // Validate checkbox
            CheckBox checkBox = findViewById(R.id.chbAccept);
            // The checkbox is checked only after both fields pass, so a user with field errors
            // sees those errors before the rules warning.
            if (!checkBox.isChecked()) {
                // Show accept rules error
                AppUtils.warningDialog(RegisterActivity.this,
                        getString(R.string.error_accept_rule_required), false)
                        .show();
                return;
            }
            // Show loading
            AppUtils.showLoading(RegisterActivity.this, true);
            // Json data
            String requestContent ="{\"MacAddress\" : \"" + AppUtils.macAddress + "\"," +
                    "\"Browser\" : \"" +  AppUtils.deviceManufacturer + "\","
                    + "\"BrowserVersion\" : \"" +  AppUtils.deviceModel + "\","
                    + "\"OS\" : \"Android\","
                    + "\"OSVersion\" : \"" +  AppUtils.osVersion + "\","
                    + "\"Resolution\" : \"" +  AppUtils.screenResolution + "\","
                    + "\"IP\" : \"" +  AppUtils.ipAddress + "\","
                    + "\"NationalCode\" : \""  + nationalCode + "\","
                    + "\"ShopeID\" : 11011,"
                    + "\"ReferalID\" : 11011,"
                    + "\"Mobile\" : \""  + mobile + "\""
                    + "}";
            RequestBody body = RequestBody.create(AppUtils.JSON_MEDIA_TYPE, requestContent);
            Request request = new Request.Builder()
                    .url("https://api.club.example/ClubAPI/SetNewMember")
                    .header("Authentication",
                            "{\"PrivateKey\" : \"YOUR_PRIVATE_KEY\"}")
                    .post(body).build();

            // Retries in this callback go through dispatchRequest("Register"), which runs
            // submitRegistration again and so re-reads the current field values and checkbox.
            Callback httpCallbacks = new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    RegisterActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AppUtils.serverErrorDialog(RegisterActivity.this)
                                    .setListener(new ConfirmCancelCallback() {
                                        @Override
                                        public void onConfirm() {
                                            dispatchRequest("Register", false);
                                        }

                                        @Override
                                        public void onCancel() {
                                        }
                                    }).show();
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) {
                    // Disable loading
                    AppUtils.showLoading(RegisterActivity.this.getApplication(), false);
                    if (response.isSuccessful()) {
                        JSONObject responseJson;
                        String returnValueMessage;
                        int returnValue;

                        // Try to get response body
                        try {
                            responseJson = new JSONObject(response.body().string());
                            returnValue = responseJson.getJSONObject("Result").getInt("ReturnValue");
                            returnValueMessage = responseJson.getJSONObject("Result").getString("ReturnValueMessage");
                        } catch (Exception e) {
                            // Server problem
                            RegisterActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    AppUtils.serverErrorDialog(RegisterActivity.this)
                                            .setListener(new ConfirmCancelCallback() {
                                                @Override
                                                public void onConfirm() {
                                                    dispatchRequest("Register", false);
                                                }

                                                @Override
                                                public void onCancel() {
                                                }
                                            }).show();
                                }
                            });
                            return;
                        }
                        switch (returnValue) {
                            // The success dialog shows the server's message. Leaving it through
                            // cancel opens the login screen and closes this one; confirm does
                            // nothing.
                            case 0://success
                                RegisterActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        MessageDialog dialog = new MessageDialog(RegisterActivity.this,
                                                R.drawable.ic_successful, returnValueMessage,
                                                false, true);
                                        // Open login screen on cancel
                                        dialog.setListener(new ConfirmCancelCallback() {
                                            @Override
                                            public void onConfirm() {
                                            }

                                            @Override
                                            public void onCancel() {
                                                Intent loginScreen = new Intent(RegisterActivity.this, LoginActivity.class);
                                                startActivity(loginScreen);
                                                finish();
                                            }
                                        });
                                        dialog.show();
                                    }
                                });
                                break;

                            // A rejection from the server shows its message with no retry action,
                            // leaving the form open for corrections.
                            default://error
                                RegisterActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        AppUtils.warningDialog(RegisterActivity.this, returnValueMessage, false)
                                                .setListener(new ConfirmCancelCallback() {
                                                    @Override
                                                    public void onConfirm() {
                                                    }

                                                    @Override
                                                    public void onCancel() {
                                                    }
                                                }).show();
                                    }
                                });
                                break;
                        }
                    } else
                        RegisterActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                AppUtils.serverErrorDialog(RegisterActivity.this)
                                        .setListener(new ConfirmCancelCallback() {
                                            @Override
                                            public void onConfirm() {
                                                dispatchRequest("Register", false);
                                            }

                                            @Override
                                            public void onCancel() {
                                            }
                                        }).show();
                            }
                        });
                }
            };

            //Call async :
            AppUtils.client.newCall(request).enqueue(httpCallbacks);
        }
    }

    // Open login screen
    private void openLoginScreen() {
        // finish removes this screen from the back stack, so going back from the login screen does
        // not return here.
        Intent intent = new Intent(RegisterActivity.this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Calligraphy wraps the base context so that its font handling applies to this screen's
        // views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key opens the login screen instead of only closing this one. Returning true
        // consumes the event, so the default back handling does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            openLoginScreen();
            return true;
        } else
            return super.onKeyDown(keyCode, event);
    }
}
