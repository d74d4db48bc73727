/*
 * Starts the app: records screen and device details in AppUtils, builds the shared HTTP client,
 * and asks the server whether this app version may run. The server's answer selects a state in
 * showStatus: continue after a pause, announce an optional update and then continue, require an
 * update, or offer a retry. Retries run checkConnection on a new thread, which shows the loading
 * animation and repeats the version check. Continuing waits four seconds off the UI thread and
 * then opens LoginActivity or IntroActivity depending on a stored activation flag.
 */
package norrovan.pki.ParhamKish.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;

import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import norrovan.pki.ParhamKish.R;
import norrovan.pki.ParhamKish.others.AppUtils;
import norrovan.pki.ParhamKish.others.Dialogs;

import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class SplashActivity extends AppCompatActivity {

    LinearLayout warningLayout;
    ImageView statusIcon;
    TextView contentText;
    Button actionButton;
    LottieAnimationView loadingView;
    /**
     * Filled by initViews before the version label and the request body use it.
     */
    String versionName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Screen size is stored before checkAppVersion builds the Resolution field from it, for
        // example 1080*1920.
        AppUtils.screenWidth = getResources().getDisplayMetrics().widthPixels;
        AppUtils.screenHeight = getResources().getDisplayMetrics().heightPixels;
        initViews();
        TextView versionTextView = findViewById(R.id.tvVersion);
        versionTextView.setText(String.format("نسخه : %s", versionName));
        // The version label fades in over 800 ms, starting 2.1 seconds after it is set.
        Animation animation = new AlphaAnimation(0, 1);
        animation.setStartOffset(2100);
        animation.setDuration(800);
        versionTextView.setAnimation(animation);
        // Without a connection the retry state is shown at once; showMessageOnUiThread only posts,
        // so it works from here as well.
        if (AppUtils.isConnected())
            checkAppVersion();
        else
            showMessageOnUiThread(Dialogs.DialogType.noInternetConnection, "اتصال به اینترنت برقرار نمی باشد. لطفا اتصال اینترنت گوشی خود را بررسی نمایید.");
    }

    /**
     * Initializes fields of this class.
     */
    private void initViews() {
        // Also sets shared AppUtils state read elsewhere, including the client that ShopsActivity
        // sends its requests through.
        AppUtils.currentActivity = this;
        AppUtils.appFont = Typeface.createFromAsset(getAssets(), "fonts/iran_sans_fa.ttf");
        versionName = getVersionName();
        warningLayout = findViewById(R.id.llWarning);
        statusIcon = findViewById(R.id.imgIcon);
        contentText = findViewById(R.id.tvContent);
        actionButton = findViewById(R.id.btnAction);
        loadingView = findViewById(R.id.lavLoading);
        // Every request shares this client, with 15-second limits on connect, write and read plus
        // the API_BASE interceptor; it must exist before checkAppVersion enqueues, which is why
        // initViews runs first in onCreate.
        AppUtils.client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .addInterceptor(AppUtils.API_BASE)
                .build();
    }

    /**
     * Shows a status message on the UI thread.
     *
     * @param dialogType      Type of message {@link Dialogs.DialogType}.
     * @param dialogMessage   Message to be shown to the user.
     */
    private void showMessageOnUiThread(Dialogs.DialogType dialogType, String dialogMessage) {
        // Lets OkHttp callbacks and the retry thread reach showStatus, whose view changes must
        // happen on the UI thread.
        runOnUiThread(() -> showStatus(dialogMessage, dialogType));
    }

    /**
     * Shows a status message with an icon and, depending on its type, an action button.
     *
     * @param message Message to be shown.
     * @param type    Type of message
     */
    private void showStatus(String message, Dialogs.DialogType type) {
        contentText.setText(message);
        loadingView.setVisibility(View.INVISIBLE);
        // noInternetConnection and other share the retry button and differ only in the icon;
        // unnecessary shows no button and moves on by itself; necessary offers only the update
        // button.
        switch (type) {
            case noInternetConnection:
            case other:
                if (type == Dialogs.DialogType.noInternetConnection)
                    statusIcon.setImageResource(R.drawable.ic_not_connection);
                else
                    statusIcon.setImageResource(R.drawable.ic_warning_1);
                actionButton.setVisibility(View.VISIBLE);
                actionButton.setText("تلاش مجدد");
                actionButton.setOnClickListener(this::onRetryClick);
                break;
            case unnecessary:
                statusIcon.setImageResource(R.drawable.ic_update);
                actionButton.setVisibility(View.GONE);
                // An optional update is only announced; the next screen still opens after the
                // usual wait.
                waitThenContinue();
                break;
            case necessary:
                statusIcon.setImageResource(R.drawable.ic_update);
                actionButton.setVisibility(View.VISIBLE);
                actionButton.setText("بروزرسانی");
                actionButton.setOnClickListener(this::onUpdateClick);
                break;

        }
        // The warning panel is revealed last for every type, after its icon, text and button are
        // set.
        warningLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Called when the 'retry' button is clicked by the user.
     *
     * @param v button pressed to retry again.
     */
    private void onRetryClick(View v) {
        // checkConnection runs on a new thread and posts its view changes; the version request it
        // may start is asynchronous anyway.
        new Thread(this::checkConnection).start();
    }

    /**
     * Hides the warning and calls showLoading() on ui thread.
     * Then checks connection to internet.
     */
    private void checkConnection() {
        // Loading appears before the check so the user sees that the retry was taken.
        runOnUiThread(this::showLoading);
        if (AppUtils.isConnected())
            checkAppVersion();
        else
            showMessageOnUiThread(Dialogs.DialogType.noInternetConnection, "اتصال به اینترنت برقرار نمی باشد. لطفا اتصال اینترنت گوشی خود را بررسی نمایید.");
    }

    /**
     * Shows a loading animation and hides the warning.
     */
    private void showLoading() {
        warningLayout.setVisibility(View.INVISIBLE);
        loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * Called when 'Update' button is pressed if update is necessary for continuing using the app.
     *
     * @param v update button pressed by user to update the app.
     */
    private void onUpdateClick(View v) {
        // Opens updateUrl, taken from the last version response, with whatever app handles it, and
        // closes the splash so it is not left behind.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppUtils.updateUrl)));
        finish();
    }

    /**
     * Runs {@link #launchNextScreen()} on a background thread.
     */
    private void waitThenContinue() {
        new Thread(this::launchNextScreen).start();
    }

    /**
     * Waits four seconds, then starts {@link LoginActivity} if the app has been activated,
     * otherwise {@link IntroActivity}.
     */
    private void launchNextScreen() {
        try {
            // This sleep is why launchNextScreen runs on its own thread; an interrupt only cuts
            // the wait short and the next screen still opens.
            Thread.sleep(4000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        Intent intent;
        // isActivated defaults to false, so a fresh install goes to IntroActivity.
        if (sharedPreferences.getBoolean("isActivated", false))
            intent = new Intent(this, LoginActivity.class);
        else
            intent = new Intent(this, IntroActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Checks if current version of app is supported and if update is necessary to run the app.
     * Builds a JSON string for request body concatenated with app version name.
     */
    private void checkAppVersion() {
        // These device fields stay in AppUtils and are reused by later requests such as the shop
        // filter request.
        AppUtils.deviceManufacturer = Build.MANUFACTURER;
        AppUtils.deviceModel = Build.MODEL;
        AppUtils.osVersion = Build.VERSION.RELEASE;
        AppUtils.screenResolution = AppUtils.screenWidth + "*" + AppUtils.screenHeight;
        // The body carries the device details, the fixed AppID and versionName, so the server can
        // judge this build.
        String requestContent = "{\"MacAddress\" : \"" + AppUtils.macAddress
                + "\",\"Browser\" : \"" + AppUtils.deviceManufacturer
                + "\",\"BrowserVersion\" : \"" + AppUtils.deviceModel
                + "\",\"OS\" : \"Android\",\"OSVersion\" : \"" + AppUtils.osVersion
                + "\",\"Resolution\" : \"" + AppUtils.screenResolution + "\",\"IP\" : \"" + AppUtils.ipAddress
                + "\",\"AppID\" : 11011,\"Version\" : \"" + versionName + "\"}";
        RequestBody body = RequestBody.create(AppUtils.JSON_MEDIA_TYPE, requestContent);
        Request request = new Request.Builder().url("https://api.club.example/ClubAPI/CheckApplicationVersion")
                .header("Authentication", "{\"PrivateKey\" : \"YOUR_PRIVATE_KEY\"}")
                .post(body).build();
        Callback callback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(this::showCommunicationError);
            }

            @Override
            public void onResponse(Call call, Response response) {
                int returnValue;
                String returnValueMessage;
                if (response.isSuccessful()) {
                    try {
                        assert response.body() != null;
                        JSONObject jsonResponse = new JSONObject(response.body().string());
                        returnValue = jsonResponse.getJSONObject("Result").getInt("ReturnValue");
                        returnValueMessage = jsonResponse.getJSONObject("Result").getString("ReturnValueMessage");
                        // updateUrl is read before the switch, so a response without
                        // PersonProfile.URL is treated as a communication error even when
                        // ReturnValue is 0.
                        AppUtils.updateUrl = jsonResponse.getJSONObject("PersonProfile").getString("URL");
                    } catch (Exception e) {
                        showMessageOnUiThread(Dialogs.DialogType.other, getString(R.string.error_communicating_with_server));
                        return;
                    }
                    //Determining what type of message should be shown to user.
                    switch (returnValue) {
                        // 0 continues to the next screen, 1 requires an update, 2 marks an
                        // optional update in AppUtils.updateAvailable, and any other value shows
                        // the server message with a retry button.
                        case 0:
                            waitThenContinue();
                            break;
                        case 1:
                            showMessageOnUiThread(Dialogs.DialogType.necessary, returnValueMessage);
                            break;
                        case 2:
                            AppUtils.updateAvailable = true;
                            showMessageOnUiThread(Dialogs.DialogType.unnecessary, returnValueMessage);
                            break;
                        default:
                            showMessageOnUiThread(Dialogs.DialogType.other, returnValueMessage);
                    }
                } else {
                    // A non-success HTTP status shows the generic server error with a retry
                    // button.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showMessageOnUiThread(Dialogs.DialogType.other, getString(R.string.error_communicating_with_server));
                        }
                    });
                }
            }

            // Transport failures, including the 15-second timeouts, end in the retry state.
            private void showCommunicationError() {
                showMessageOnUiThread(Dialogs.DialogType.other, getString(R.string.error_communicating_with_server));
            }
        };
        AppUtils.client.newCall(request).enqueue(callback);
    }

    /**
     * Gets app's version name from device's package.
     *
     * @return app's version name.
     */
    private String getVersionName() {
        // The fallback string stays when the package lookup throws, and then appears in the
        // version label and the Version field.
        String versionName = "GetVersionError";
        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
        }
        return versionName;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so the splash views get the app's custom font.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
