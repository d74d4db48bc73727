/*
 * Runs the sign-in screen. On creation it fetches initial shop data from the club API, unless
 * AppUtils already holds a shop id, and only then enables the login, password-recovery and
 * fingerprint controls. A login uses either the typed user name and password or, after a
 * successful biometric prompt, credentials kept in the default shared preferences. Both network
 * calls go through callService, which checks connectivity first and then dispatches to
 * getInitialize or attemptLogin. OkHttp runs the requests on background threads, and every
 * reaction is posted back with runOnUiThread. A successful login writes user data to preferences
 * and moves on to the main or profile-completion screen.
 */
package norrovan.pki.ParhamKish.activity;

import android.content.Context;
import android.content.Intent;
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AlertDialog;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;

import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.RequestBody;

import java.io.IOException;
import java.util.concurrent.Executor;

import norrovan.pki.ParhamKish.R;
import norrovan.pki.ParhamKish.callbacks.ConfirmCancelCallback;
import norrovan.pki.ParhamKish.callbacks.ConfirmDialogCallback;
import norrovan.pki.ParhamKish.dialog.YesNoDialog;
import norrovan.pki.ParhamKish.others.AppUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Every failure path ends in a dialog whose confirm button re-enters callService with the same
 * service name. These paths are no connection, HTTP error, an unreadable reply and missing fields.
 * Because of this, a retry always repeats the connectivity check. Cancel leaves the screen as it
 * is.
 */
public class LoginActivity extends AppCompatActivity
{
    /**
     * These fields are read by attemptLogin. The user name is prefilled from preferences when an
     * earlier login activated the app.
     */
    EditText   userNameField;
    EditText   passwordField;
    /**
     * The box is read only after a successful typed login, where it decides whether the password
     * is stored in preferences.
     */
    CheckBox   savePasswordCheckBox;
    /**
     * The button is disabled in onCreate and enabled only by showLoginForm, so no login can start
     * before initialization has finished.
     */
    Button     loginButton;
    TextView   passRecoveryView;
    /**
     * It shows AppUtils.companyName once showLoginForm runs.
     */
    TextView   companyNameView;
    /**
     * Default shared preferences. The keys used here are isActivated, userName, savePassword,
     * password, shops, isLoginFingerPrint and passwordFingerPrint. This class only reads the last
     * two.
     */
    SharedPreferences preferences;

  
    /**
     * A new prompt is built on every fingerprint click, in authenticateFingerprint.
     */
    private BiometricPrompt biometricPrompt;
    private BiometricPrompt.PromptInfo promptInfo;

    /**
     * It is enabled together with the other login controls in showLoginForm.
     */
    private ImageButton fingerprintButton;

    /**
     * Selects where the next login gets its credentials: true means the stored fingerprint
     * credentials, false means the form. It is set just before each callService("Login"). The
     * login response reads it again to decide whether to touch the saved password, using whatever
     * value it holds when the reply arrives.
     */
    private boolean fingerprintLogin;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Resizing the main layout so it fills the screen below the action bar
        int actionBarSize = 0;
        TypedValue tv = new TypedValue();
        // resolveAttribute returns false when the theme has no actionBarSize. The offset then
        // stays 0 and the layout takes the full display height.
        if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            actionBarSize = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
        }
        RelativeLayout rlMain = findViewById(R.id.rlMain);
        ViewGroup.LayoutParams lp = rlMain.getLayoutParams();
        // For example, a display 1920 pixels high with a 168-pixel action bar gives the layout
        // 1752 pixels.
        lp.height = getResources().getDisplayMetrics().heightPixels - actionBarSize;
        rlMain.setLayoutParams(lp);

        // This runs on every creation of this screen, before any request is made.
        AppUtils.clearSession();
        
        //Initializing UI controls
        userNameField = findViewById(R.id.etUserName);
        passwordField = findViewById(R.id.etPassword);

        // Setting the password field font
        passwordField.setTransformationMethod(new PasswordTransformationMethod());
        // The font is loaded from the app assets on each creation. createFromAsset throws if the
        // file is absent from assets.
        passwordField.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/iran_sans_en.ttf"));

        savePasswordCheckBox = findViewById(R.id.chbSavePassword);
        loginButton          = findViewById(R.id.btnLogin);
        loginButton.setOnClickListener(this::onLoginClick);
        TextView textViewRegisterNewUser  = findViewById(R.id.tvRegister);
        textViewRegisterNewUser.setOnClickListener(this::onRegisterClick);
        passRecoveryView     = findViewById(R.id.tvPassRecovery);
        passRecoveryView.setOnClickListener(this::onPassRecoveryClick);
        // Both controls stay disabled until showLoginForm runs. The fingerprint button is disabled
        // the same way in initFingerprintButton.
        loginButton.setEnabled(false);
        passRecoveryView.setEnabled(false);

        companyNameView = findViewById(R.id.tvCompanyName);

        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        // Default shop list, replaced by the saved one once the app is activated
        String shopes = "[{\\\"ShopeID\\\":11011}]";
        // The shop list keeps its inner quotes pre-escaped as backslash-quote because
        // getInitialize splices it between quotes as a JSON string value. The list saved by login
        // uses the same escaping. For example, a stored [{\"ShopeID\":7}] travels as "Shopes"
        // :"[{\"ShopeID\":7}]".
        if (preferences.getBoolean("isActivated",false)) // Do a normal login
        {
            userNameField.setText(preferences.getString("userName", null));
            if (preferences.getBoolean("savePassword",false))
            {
                // The password is restored only when savePassword is true. login writes an empty
                // string here when the box was unchecked.
                passwordField.setText(preferences.getString("password", ""));
                savePasswordCheckBox.setChecked(true);
            }
            // This replaces the default list with the shop list saved by the last successful
            // login.
            shopes = preferences.getString("shops", null);
        }
        // This must run before showLoginForm, which enables fingerprintButton. Without it,
        // showLoginForm would dereference a null field.
        initFingerprintButton();
        // AppUtils.shopId is static, so it outlives this activity. When it is already nonzero from
        // an earlier initialization in the same process, the request is skipped and the form is
        // enabled at once.
        if (AppUtils.shopId == 0)
            callService("GetInitialize", shopes);
        else
            showLoginForm();
    }

    private void onLoginClick(View v)
    {
        // The flag is cleared here so a typed login never reuses the fingerprint path left set by
        // an earlier biometric attempt.
        fingerprintLogin = false;
        this.callService("Login", null);
    }

    private void onRegisterClick(View v)
    {
        Intent intent = new Intent(this, RegisterActivity.class);
        startActivity(intent);
        // Finishing removes this screen from the back stack, so leaving registration does not
        // return here.
        finish();
    }

    private void onPassRecoveryClick(View v)
    {
        // Activating the activity for recover user password
        Intent intent = new Intent(this, PassRecoveryActivity.class);
        startActivity(intent);
        finish();
    }

    private void initFingerprintButton()
    {
        // Initializing views and click events
        fingerprintButton = findViewById(R.id.btnLoginWithFingerprint);
        // Only the button is wired here. The prompt itself is built on each click, after the
        // hardware status check.
        fingerprintButton.setEnabled(false);
        fingerprintButton.setOnClickListener(this::authenticateFingerprint);
    }

    private void authenticateFingerprint(View v)
    {
        // Checking whether the fingerprint scanner can be used; if not, find out why:
        switch (BiometricManager.from(this).canAuthenticate())
        {
            // Each unusable status shows its own warning and returns before any prompt is created.
            case BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE:
                AppUtils.warningDialog(this,"سنسور تشخیص اثر انگشت دستگاه شما در دسترس نمی باشد.", false).show();
                return;
            case BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED:
                AppUtils.warningDialog(this,"تاکنون اثر انگشت خود را در بخش تنظیمات دستگاه ثبت نکرده اید. بعد از ثبت اثر انگشت، مجدد تلاش نمایید.", false).show();
                return;
            case BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE:
                AppUtils.warningDialog(this,"دستگاه شما فاقد سنسور تشخیص اثر انگشت می باشد.", false).show();
                return;
            case BiometricManager.BIOMETRIC_SUCCESS:
                // Do nothing --> Scan fingerprint
                break;
            // Any status not listed returns silently, with no dialog and no prompt.
            default:
                return;
        }
        // Now we are gonna initiate the biometric prompt system:
        Executor executor = ContextCompat.getMainExecutor(this);
        // The main executor delivers these callbacks on the UI thread, which is why
        // onFingerprintSuccess can touch views and preferences. The runOnUiThread calls below post
        // again to that same thread.
        biometricPrompt = new BiometricPrompt(LoginActivity.this, executor, new BiometricPrompt.AuthenticationCallback()
        {
            @Override
            public void onAuthenticationError(int errorCode, @NonNull CharSequence errString)
            {
                // Errors end here without a message, including the user pressing the negative
                // button or cancelling the prompt.
                super.onAuthenticationError(errorCode, errString);
            }

            // This method handles success fingerprint authentication:
            @Override
            public void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult result)
            {
                super.onAuthenticationSucceeded(result);
                try
                {
                    //notify user for completion in main thread
                    LoginActivity.this.runOnUiThread(this::onFingerprintSuccess);
                }
                catch (Exception e)
                {
                    LoginActivity.this.runOnUiThread(this::onFingerprintError);
                }
            }

            private void onFingerprintSuccess()
            {
                // Both a previous activated login and the isLoginFingerPrint setting are required.
                // Otherwise a warning is shown and no request is sent.
                if (!preferences.getBoolean("isActivated", false) || !preferences.getBoolean("isLoginFingerPrint", false))
                    AppUtils.warningDialog(LoginActivity.this, "ورود با اثر انگشت برای شما فعال نمی باشد. لطفا پس از ورود با نام کاربری و کلمه عبور خود، وارد بخش تنظیمات شده و گزینه قابلیت ورود با اثر انگشت را فعال نمایید.", false).show();
                else
                {
                    // The flag is set before the call so attemptLogin takes the stored-credentials
                    // branch.
                    fingerprintLogin = true;
                    callService("Login", null);
                }
            }

            private void onFingerprintError()
            {
                AppUtils.warningDialog(LoginActivity.this,"بروز خطا در ورود با اثر انگشت. لطفا مجددا تلاش نمایید.", false).show();
            }
            // Called when a scanned fingerprint is not recognized
            @Override
            public void onAuthenticationFailed()
            {
                // A non-matching finger is left to the prompt, which stays open for another try.
                super.onAuthenticationFailed();
            }
        });
        // The builder requires negative button text when device-credential fallback is not
        // enabled. build() throws without it.
        promptInfo = new BiometricPrompt.PromptInfo.Builder()
                .setTitle("ورود با اثر انگشت")
                .setNegativeButtonText("بستن")
                .build();
        // Displays the "log in" prompt.
        biometricPrompt.authenticate(promptInfo);
    }

    /**
     * shopes is used only by GetInitialize; Login passes null. Unknown service names do nothing.
     * When offline, confirming the dialog calls callService again with the same arguments, so the
     * check repeats until the device is connected or the user cancels.
     */
    private void callService(final String service, final String shopes)
    {
        if (AppUtils.isConnected())
        {
            if (service.equals("GetInitialize"))
                getInitialize(shopes);
            else if (service.equals("Login"))
                attemptLogin();
        }
        else
        {
            AppUtils.noConnectionDialog(this).setListener(new ConfirmCancelCallback()
            {
                @Override
                public void onConfirm()
                {
                    if (service.equals("GetInitialize"))
                        callService("GetInitialize", shopes);
                    else if (service.equals("Login"))
                        callService("Login", null);
                }

                @Override
                public void onCancel()
                {
                }
            }).show();
        }
    }

    /**
     * Sends device details and the known shop list, then stores the returned shop id and company
     * name in AppUtils. The login form is enabled only after both fields parse. Every failure
     * shows a dialog that can rerun the request with the same shops value.
     */
    private void getInitialize(final String shops)
    {
        AppUtils.showLoading(this, true);
        // Making the request for get initialize (It will be get general information needed for login e.g. shopeId, CompanyName, ...):
        String requestContent = "{\"MacAddress\" : \"" + AppUtils.macAddress + "\",\"Browser\" : \"" + AppUtils.deviceManufacturer + "\",\"BrowserVersion\" : \"" + AppUtils.deviceModel + "\",\"OS\" : \"" + "Android" + "\",\"OSVersion\" : \"" + AppUtils.osVersion + "\",\"Resolution\" : \"" + AppUtils.screenResolution + "\",\"IP\" : \"" + AppUtils.ipAddress + "\",\"Shopes\" :\"" + shops + "\"}";
        // The body is built from the device fields in AppUtils plus the shop list. The list sits
        // inside quotes, which is why its own quotes must arrive pre-escaped.
        RequestBody body = RequestBody.create(AppUtils.JSON_MEDIA_TYPE,requestContent);
        // This request carries only the Authentication header. The login request adds an
        // Authorization header with the user's credentials.
        Request request = new Request.Builder().url("https://api.club.example/ClubAPI/GetInitialize")
                                                 .header("Authentication", "{\"PrivateKey\" : \"YOUR_PRIVATE_KEY\"}")
                                                 .post(body)
                                                 .build();
        // calling the request
        AppUtils.client.newCall(request).enqueue(new Callback()
        {
            // This runs on an OkHttp worker thread. Only the retry dialog is posted to the UI
            // thread.
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e)
            {
                LoginActivity.this.runOnUiThread(() -> retryAfterFailure(shops));
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response)
            {
                // The loading indicator is hidden before any branch, so every reply path below
                // starts with it dismissed.
                AppUtils.showLoading(LoginActivity.this, false);
                if (response.isSuccessful())
                {
                    JSONObject json;
                    int returnValue;
                    String errMsg;
                    try
                    {
                        // Assertions are disabled on Android by default. A null body therefore
                        // reaches the next line, where the exception sends it to the parse-error
                        // retry.
                        assert response.body() != null;
                        json        = new JSONObject(response.body().string());
                        // Every reply must carry a Result object with ReturnValue and
                        // ReturnValueMessage. Missing either field counts as unreadable.
                        returnValue = json.getJSONObject("Result").getInt("ReturnValue");
                        errMsg      = json.getJSONObject("Result").getString("ReturnValueMessage");
                    }
                    catch (Exception e)
                    {
                        LoginActivity.this.runOnUiThread(() -> retryAfterParseError(shops));
                        return;
                    }
                    // 0 means the server accepted the request. Any other value shows
                    // ReturnValueMessage with an option to try again.
                    if (returnValue == 0)
                    {
                        try
                        {
                            // Only the first entry of Initialize is used. An empty array throws
                            // and leads to the server-error dialog.
                            JSONObject jsonObject = json.getJSONArray("Initialize").getJSONObject(0);
                            // Setting shopId here lets a later onCreate in the same process skip
                            // initialization.
                            AppUtils.shopId = jsonObject.getInt("ShopeID");
                            AppUtils.companyName = jsonObject.getString("CompanyName");
                        }
                        catch (Exception e)
                        {
                            LoginActivity.this.runOnUiThread(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    AppUtils.serverErrorDialog(LoginActivity.this).setListener(new ConfirmCancelCallback()
                                    {

                                        @Override
                                        public void onConfirm()
                                        {
                                            callService("GetInitialize", shops);
                                        }

                                        @Override
                                        public void onCancel()
                                        {

                                        }
                                    }).show();
                                }
                            });
                            return;
                        }
                        // This is reached only when both shop id and company name were read.
                        LoginActivity.this.runOnUiThread(() -> showLoginForm());//opening the login form
                    }
                    else
                    {

                        LoginActivity.this.runOnUiThread(() -> showWarning(errMsg, shops));
                    }
                }
                else
                {
                    // This branch handles a reply that arrived with a non-success HTTP status.
                    LoginActivity.this.runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            AppUtils.serverErrorDialog(LoginActivity.this).setListener(new ConfirmCancelCallback()
                            {

                                @Override
                                public void onConfirm()
                                {
                                    callService("GetInitialize", shops);
                                }

                                @Override
                                public void onCancel()
                                {

                                }
                            }).show();
                        }
                    });
                }
            }

            private void retryAfterFailure(String shops)
            {
                AppUtils.serverErrorDialog(LoginActivity.this).setListener(new ConfirmCancelCallback()
                {

                    @Override
                    public void onConfirm()
                    {
                        callService("GetInitialize", shops);
                    }

                    @Override
                    public void onCancel()
                    {

                    }
                }).show();
            }

            private void retryAfterParseError(String shops)
            {
                AppUtils.serverErrorDialog(LoginActivity.this).setListener(new ConfirmCancelCallback() {

                    @Override
                    public void onConfirm()
                    {
                        callService("GetInitialize", shops);
                    }

                    @Override
                    public void onCancel()
                    {
                    }
                }).show();
            }

            // The helper has the same name as the activity method, so the call is qualified with
            // LoginActivity.this. Without the qualifier it would call itself without end.
            private void showLoginForm()
            {
                LoginActivity.this.showLoginForm();
            }

            private void showWarning(String errMsg, String shops)
            {
                // Unlike the other warnings in this class, this one passes true and attaches a
                // listener whose confirm reruns initialization.
                AppUtils.warningDialog(LoginActivity.this, errMsg, true).setListener(new ConfirmCancelCallback()
                {

                    @Override
                    public void onConfirm()
                    {
                        callService("GetInitialize", shops);
                    }

                    @Override
                    public void onCancel()
                    {

                    }
                }).show();
            }
        });
    }

    /**
     * Called on the UI thread, either straight from onCreate or posted from the initialization
     * response. It opens the form for the first time by enabling all three login controls.
     */
    private void showLoginForm()
    {
        // Setting the retrieved company name:
        companyNameView.setText(AppUtils.companyName);
        // Enabling the login and pass recovery button
        loginButton.setEnabled(true);
        passRecoveryView.setEnabled(true);
        fingerprintButton.setEnabled(true);
    }

    /**
     * Picks the credential source from fingerprintLogin. Typed credentials are validated before
     * any request is sent. When validation fails, field errors are set and nothing is sent.
     */
    private void attemptLogin()
    {
        if (fingerprintLogin)
        {
            // The fingerprint branch skips validation. When passwordFingerPrint was never saved,
            // an empty password is sent.
            login(preferences.getString("userName", null), preferences.getString("passwordFingerPrint", ""));
        }
        else
        {
            String userName, password;
            int errorCount = 0;
            View focusView = null;
            // The keyboard is hidden before validation so the field errors stay visible.
            AppUtils.hideKeyboard(this);
            // Resetting errors.
            userNameField.setError(null);
            passwordField.setError(null);
            // Store values at the time of the login attempt.
            userName = userNameField.getText().toString().trim();
            // Both values are trimmed, so the password that is sent and possibly saved has no
            // leading or trailing spaces.
            password = passwordField.getText().toString().trim();

            // Check for a valid password
            if (TextUtils.isEmpty(password))
            {
                passwordField.setError(getString(R.string.error_field_required));
                focusView = passwordField;
                errorCount++;
            }
            else if (AppUtils.isInvalidPassword(password))
            {
                passwordField.setError(getString(R.string.error_invalid_password));
                focusView = passwordField;
                errorCount++;
            }

            // Check for a valid user name
            if (TextUtils.isEmpty(userName))
            {
                // The user name is checked after the password, so focus ends on the user name
                // whenever both fail. For example, an empty user name and an invalid password give
                // errorCount 2 and focus the user name field.
                userNameField.setError(getString(R.string.error_field_required));
                focusView = userNameField;
                errorCount++;
            }
            else if (!AppUtils.isShortText(userName))
            {
                userNameField.setError(getString(R.string.error_invalid_user_name));
                focusView = userNameField;
                errorCount++;
            }
            // A positive errorCount means some branch above assigned focusView, so it is not null
            // here.
            if (errorCount > 0)
            {
                // There was an error; don't attempt login and focus the last form field with an error.
                focusView.requestFocus();
            }
            else
            {
                // Logging in:
                login(userName, password);
            }
        }
    }

    /**
     * Posts the login request and reacts to ReturnValue in three ways. 0 stores the session and
     * preferences and opens the main screen. 1000 stores the session only and opens profile
     * completion. Any other value shows the server message.
     */
    private void login(String userName, final String password)
    {
        AppUtils.showLoading(this, true);
        // JSONObject.quote escapes quotes and backslashes. A password such as a"b still forms
        // valid JSON in the header.
        String authorization = "{\"UserName\" : " + JSONObject.quote(userName) + ",\"Password\" : " + JSONObject.quote(password) + "}";
        // ShopeID is written unquoted, as a number taken from AppUtils.shopId, which
        // initialization must already have filled.
        String requestContent = "{\"MacAddress\" : \"" + AppUtils.macAddress + "\",\"Browser\" : \"" + AppUtils.deviceManufacturer + "\",\"BrowserVersion\" : \"" + AppUtils.deviceModel + "\",\"OS\" : \"" + "Android" + "\",\"OSVersion\" : \"" + AppUtils.osVersion + "\",\"Resolution\" : \"" + AppUtils.screenResolution + "\",\"IP\" : \"" + AppUtils.ipAddress + "\",\"ShopeID\" : " + AppUtils.shopId + ",\"AppID\" : \"" + "11011" + "\"}";
        RequestBody body = RequestBody.create(AppUtils.JSON_MEDIA_TYPE,requestContent);
        Request request = new Request.Builder()
                .url("https://api.club.example/ClubAPI/Login")
                .header("Authentication", "{\"PrivateKey\" : \"YOUR_PRIVATE_KEY\"}")
                .addHeader("Authorization", authorization)
                .post(body)
                .build();
        // calling the request
        AppUtils.client.newCall(request).enqueue(new Callback()
        {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e)
            {
                LoginActivity.this.runOnUiThread(() -> retryLogin());
            }

            private void retryLogin()
            {
                AppUtils.serverErrorDialog(LoginActivity.this).setListener(new ConfirmCancelCallback()
                {

                    @Override
                    public void onConfirm()
                    {
                        callService("Login", null);
                    }

                    @Override
                    public void onCancel()
                    {

                    }
                }).show();
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response)
            {
                AppUtils.showLoading(LoginActivity.this.getApplication(), false);
                if (response.isSuccessful())
                {
                    JSONObject json;
                    int returnValue;
                    String errMsg;
                    try
                    {
                        assert response.body() != null;
                        json        = new JSONObject(response.body().string());
                        returnValue = json.getJSONObject("Result").getInt("ReturnValue");
                        errMsg      = json.getJSONObject("Result").getString("ReturnValueMessage");
                    }
                    catch (Exception e)
                    {
                        LoginActivity.this.runOnUiThread(() -> retryOnParseError());
                        return;
                    }
                    // The session token and user name go into AppUtils before any preference is
                    // written. A failure reading them aborts before preferences change.
                    if (returnValue == 0)
                    {
                        // The rebuilt list keeps only the ShopeID of each returned shop.
                        JSONArray shops = new JSONArray();
                        try
                        {
                            AppUtils.sessionToken = json.getString("Token");
                            AppUtils.userName = json.getString("UserName");

                            JSONArray shopsArray = json.getJSONArray("Shopes");
                            for (int i = 0; i < shopsArray.length(); i++)
                                shops.put(new JSONObject().put("ShopeID", shopsArray.getJSONObject(i).getInt("ShopeID")));
                        }
                        catch (Exception e)
                        {
                            LoginActivity.this.runOnUiThread(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    AppUtils.serverErrorDialog(LoginActivity.this).setListener(new ConfirmCancelCallback()
                                    {

                                        @Override
                                        public void onConfirm()
                                        {
                                            callService("Login", null);
                                        }

                                        @Override
                                        public void onCancel()
                                        {

                                        }
                                    }).show();
                                }
                            });
                            return;
                        }
                        // Saving the login information in the application preferences:
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putBoolean("isActivated", true);
                        editor.putString("userName", AppUtils.userName);
                        // For example, [{"ShopeID":3}] is saved as [{\"ShopeID\":3}], which is the
                        // form onCreate passes to getInitialize next time.
                        editor.putString("shops", shops.toString().replace("\"", "\\\""));

                        // Fingerprint logins leave savePassword and password unchanged, since the
                        // form fields played no part.
                        if (!fingerprintLogin)
                        {
                            // Save the password only if "savePassword" is checked
                            if (savePasswordCheckBox.isChecked())
                            {
                                editor.putBoolean("savePassword",true);
                                editor.putString("password", password);
                            }
                            else {
                                editor.putBoolean("savePassword",false);
                                editor.putString("password", "");
                            }
                        }
                        // apply writes to disk in the background, but the new values are visible
                        // to preference reads at once.
                        editor.apply();
                        //redirecting to the main activity
                        LoginActivity.this.runOnUiThread(() -> openMainScreen());
                    }
                    else if (returnValue == 1000)
                    {
                        // On ReturnValue 1000 only the session is kept in AppUtils. No preferences
                        // are written, so this path does not set isActivated.
                        try
                        {
                            AppUtils.sessionToken = json.getString("Token");
                            AppUtils.userName = json.getString("UserName");
                        }
                        catch (Exception e)
                        {
                            LoginActivity.this.runOnUiThread(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    AppUtils.serverErrorDialog(LoginActivity.this).setListener(new ConfirmCancelCallback()
                                    {
                                        @Override
                                        public void onConfirm()
                                        {
                                            callService("Login", null);
                                        }

                                        @Override
                                        public void onCancel()
                                        {
                                        }
                                    }).show();
                                }
                            });
                            return;
                        }
                        //redirect user to complete profile
                        LoginActivity.this.runOnUiThread(() -> openCompleteProfile());

                    }

                    else
                    {
                        // Other codes show the server message with no retry. The user can correct
                        // the form and press login again.
                        LoginActivity.this.runOnUiThread(() -> showError(errMsg));
                    }
                }
                else
                {
                    LoginActivity.this.runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            AppUtils.serverErrorDialog(LoginActivity.this).setListener(new ConfirmCancelCallback()
                            {

                                @Override
                                public void onConfirm()
                                {
                                    callService("Login", null);
                                }

                                @Override
                                public void onCancel()
                                {

                                }
                            }).show();
                        }
                    });
                }
            }

            private void openMainScreen()
            {
                // At last! open the main activity
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(intent);
                // Finishing means Back from the main screen does not return to login.
                finish();
            }

            private void openCompleteProfile()
            {
                Intent intent = new Intent(getApplicationContext(), CompleteProfileActivity.class);
                startActivity(intent);
                // This screen is finished here too, so profile completion replaces it on the back
                // stack.
                finish();
            }

            private void retryOnParseError()
            {
                AppUtils.serverErrorDialog(LoginActivity.this).setListener(new ConfirmCancelCallback()
                {

                    @Override
                    public void onConfirm()
                    {
                        callService("Login", null);
                    }

                    @Override
                    public void onCancel()
                    {

                    }
                }).show();
            }

            private void showError(String errMsg)
            {
                AppUtils.warningDialog(LoginActivity.this, errMsg, false).setListener(new ConfirmCancelCallback()
                {
                    @Override
                    public void onConfirm()
                    {

                    }

                    @Override
                    public void onCancel()
                    {

                    }
                }).show();
            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase)
    {
        // Wrapping the base context lets the Calligraphy library apply its fonts to views inflated
        // by this activity.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event)
    {
        // The Back key is consumed and replaced by the exit confirmation. Other keys keep their
        // default handling.
        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
            this.confirmExit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void confirmExit()
    {
        new YesNoDialog(this, "آیا مایل به بستن برنامه هستید؟").setListener(new ConfirmDialogCallback()
        {
            @Override
            public void onConfirmWithDialog(AlertDialog dialog)
            {
                dialog.dismiss();
                // Only this activity is finished once the user confirms. Choosing no leaves the
                // screen as it is.
                LoginActivity.this.finish();
            }

            @Override
            public void onNo()
            {

            }
        }).show();
    }


}
