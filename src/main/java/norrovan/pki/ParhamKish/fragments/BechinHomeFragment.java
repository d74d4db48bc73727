/*
 * Drives a scan-to-win screen. On creation it posts a request with barcode "-1" to fetch the
 * user's star, gift and coin counts, and only a successful reply enables the scan button. A scan
 * tap runs a chain: camera permission, location permission, a location provider check and a
 * location fix, then ScanActivity opens. The returned code is posted to the same endpoint with the
 * current longitude and latitude. After a scan the request runs while an ad dialog plays, and the
 * reply is read only when the ad ends; it then appears as a win, lose or use-coin panel over the
 * main layout. The barcode, response and coin-flag fields are shared by the UI thread, the OkHttp
 * callback thread and a worker thread.
 */
package norrovan.pki.ParhamKish.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.IOException;

import norrovan.pki.ParhamKish.R;
import norrovan.pki.ParhamKish.activity.DetailActivity;
import norrovan.pki.ParhamKish.activity.ScanActivity;
import norrovan.pki.ParhamKish.callbacks.ConfirmCancelCallback;
import norrovan.pki.ParhamKish.callbacks.ConfirmDialogCallback;
import norrovan.pki.ParhamKish.callbacks.DialogReadyCallback;
import norrovan.pki.ParhamKish.dialog.PermissionDialog;
import norrovan.pki.ParhamKish.dialog.PropagandaDialog;
import norrovan.pki.ParhamKish.dialog.YesNoDialog;
import norrovan.pki.ParhamKish.others.AppUtils;
import norrovan.pki.ParhamKish.others.HelpOverlay;

import org.json.JSONObject;

public class BechinHomeFragment extends Fragment
{
    // vars
    public enum GameOutcome {win, lose, useCoin}

    View rootView;
    /**
     * Sent as IsUseCoin. Only the use-coin button sets it true, and a new scan result resets it to
     * false, so retries after a use-coin request keep asking to spend a coin.
     */
    private boolean useCoinFlag;
    /**
     * The result animations move the win, lose and use-coin panels and the close button in and
     * out, while the main ones move the main layout the opposite way; all three panels share the
     * same instances.
     */
    private Animation resultInAnim, resultOutAnim, mainInAnim, mainOutAnim;
    /**
     * Rebuilt from the Advertisement part of every successful reply, so the ad played after a scan
     * is the one delivered by the previous reply. It stays null until a reply carries one.
     */
    private PropagandaDialog adPlayer;
    private LocationManager locationManager;
    /**
     * Loaded in showHelpTips, which runs after the first successful info load. Result panels can
     * only appear after that load, so the close handlers that read prefs find it set.
     */
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    Activity activity;
    Context context;
    /**
     * "-1" marks the initial info request, made before any scan. requestBarcodeInfo, the callback
     * and showCodeError branch on it to choose between a spinner with immediate handling and an ad
     * with deferred handling.
     */
    private String barcode = "-1";
    /**
     * Written on the OkHttp callback thread and read on the worker thread in waitForResponse once
     * the ad ends.
     */
    private boolean responseReceived = false;
    /**
     * Kept so waitForResponse can cancel a request still running when the ad finishes.
     */
    private Call apiCall;
    /**
     * Holds the last reply, or null after a failure. It is cleared before each post-scan request
     * so an older reply is not handled in its place.
     */
    private Response response = null;
    /**
     * The camera and location codes match results in onRequestPermissionsResult. The scan and
     * settings codes go to startActivityForResult, but onActivityResult acts only on the scan
     * code.
     */
    private int cameraRequestCode = 1001;
    private int locationRequestCode = 1002;
    private int scanRequestCode = 2001;
    private int locationSettingsRequestCode = 2002;
    /**
     * The chained initializer sets longitude to 0.0 and then latitude to the same value, so both
     * coordinates are posted as 0.0 until a fix arrives.
     */
    private Double longitude, latitude = longitude = 0.0;

    private LinearLayout giftsLayout, coinsLayout;
    private Button btnScan;
    private TextView tvStars, tvGifts, tvCoins, tvGiftTitle, tvUseCoinMessage, tvCoinBalance;
    private LinearLayout mainLayout, winLayout, loseLayout, useCoinLayout;
    private ImageButton btnClose;
    private Button btnUseCoin;

    //region Construction
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // get views
        rootView = inflater.inflate(R.layout.fragment_bechin_home, container, false);
        // Cached here because callbacks running later, on other threads, use them for dialogs and
        // runOnUiThread.
        activity = this.getActivity();
        context = getContext();
        giftsLayout = rootView.findViewById(R.id.llGifts);
        coinsLayout = rootView.findViewById(R.id.llCoins);
        giftsLayout.setOnClickListener(view -> onGiftsClick(view));
        coinsLayout.setOnClickListener(view -> onCoinsClick(view));
        btnScan = rootView.findViewById(R.id.btnScan);
        // Scan stays disabled until the first successful info reply reaches updateBarcodeInfo,
        // which also attaches the click listener.
        btnScan.setEnabled(false);
        resultInAnim = AnimationUtils.loadAnimation(context, R.anim.bechin_home_result_in);
        resultOutAnim = AnimationUtils.loadAnimation(context, R.anim.bechin_home_result_out);
        mainInAnim = AnimationUtils.loadAnimation(context, R.anim.bechin_home_main_in);
        mainOutAnim = AnimationUtils.loadAnimation(context, R.anim.bechin_home_main_out);
        tvStars = rootView.findViewById(R.id.tvStars);
        tvGifts = rootView.findViewById(R.id.tvGifts);
        tvCoins = rootView.findViewById(R.id.tvCoins);
        mainLayout = rootView.findViewById(R.id.llMain);
        winLayout = rootView.findViewById(R.id.llWin);
        loseLayout = rootView.findViewById(R.id.llLose);
        useCoinLayout = rootView.findViewById(R.id.llUseCoins);
        btnClose = rootView.findViewById(R.id.btnClose);
        tvGiftTitle = rootView.findViewById(R.id.tvGiftTitle);
        tvUseCoinMessage = rootView.findViewById(R.id.tvUseCoinMessage);
        tvCoinBalance = rootView.findViewById(R.id.tvCoinBalance);
        final ImageButton btnIncreaseCoin = rootView.findViewById(R.id.btnIncreaseCoin);
        btnIncreaseCoin.setOnClickListener(view -> onIncreaseCoinClick(view));
        btnUseCoin = rootView.findViewById(R.id.btnUseCoin);
        btnUseCoin.setOnClickListener(view -> onUseCoinClick(view));
        // With barcode still "-1", this first request only fetches the counts and the ad for the
        // next scan.
        loadBarcodeInfo();
        return rootView;
    } // end of onCreateView

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // the location updates asked for at scan time end with the screen
        if (locationManager != null)
        {
            locationManager.removeUpdates(gpsListener);
            locationManager.removeUpdates(networkListener);
        }
    }
    //endregion

    //region Handlers
    private void onGiftsClick(View view)
    {
        final Intent intent = new Intent(activity, DetailActivity.class);
        // Same route as onCoinsClick; only the FragmentName extra differs.
        intent.putExtra("FragmentName", "BechinGiftsFragment");
        AppUtils.secondaryActivity = activity;
        startActivity(intent);
    }

    private void onCoinsClick(View view)
    {
        final Intent intent = new Intent(activity, DetailActivity.class);
        intent.putExtra("FragmentName", "BechinCoinBuyFragment");
        AppUtils.secondaryActivity = activity;
        startActivity(intent);
    }

    private void onIncreaseCoinClick(View view)
    {
        // Reuses the coins layout's click, so this button opens the same coin purchase screen.
        coinsLayout.performClick();
    }

    private void onUseCoinClick(View view)
    {
        // Clicking close runs the use-coin close handler first, which animates the panel away and
        // restores the main layout before the request repeats.
        btnClose.performClick();
        // The barcode from the last scan is kept, so the repeat posts the same code with IsUseCoin
        // true. Because barcode is no longer "-1", the request runs alongside the ad.
        useCoinFlag = true;
        loadBarcodeInfo();
    }
    //endregion

    //region Scan
    private void requestCameraPermission()
    {
        // First link of the scan chain. If camera access is already granted it moves straight to
        // the location step; otherwise an explanation dialog leads to the system prompt, and
        // onRequestPermissionsResult resumes the chain. onCleared is empty, so clearing the dialog
        // ends the chain.
        if (AppUtils.hasPermission(context, "CAMERA"))
        {
            requestLocationPermission();
        }
        else
        {
            new PermissionDialog(context, "جهت استفاده از این بخش، اجازه دسترسی به دوربین تلفن همراه شما مورد نیاز می باشد. درصورت موافقت، در مرحله بعد، گزینه Allow را انتخاب نمایید.").setListener(new DialogReadyCallback()
            {
                @Override
                public void onDialogReady(AlertDialog dialog)
                {

                    dialog.dismiss();
                    requestPermissions(new String[]{Manifest.permission.CAMERA}, cameraRequestCode);
                }

                @Override
                public void onCleared()
                {

                }
            }).show();
        }
    }

    private void requestLocationPermission()
    {
        // Both fine and coarse location must be held. Missing either one shows the explanation
        // dialog and requests both together.
        if (AppUtils.hasPermission(context, "ACCESS_FINE_LOCATION") &&
                AppUtils.hasPermission(context, "ACCESS_COARSE_LOCATION"))
        {
            startLocationCheck();
        }
        else
        {
            new PermissionDialog(context, "جهت استفاده از این بخش، اجازه یافتن موقعیت مکانی تلفن همراه شما مورد نیاز می باشد. درصورت موافقت، در مرحله بعد، گزینه Allow را انتخاب نمایید.").setListener(new DialogReadyCallback()
            {
                @Override
                public void onDialogReady(AlertDialog dialog)
                {

                    dialog.dismiss();
                    requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, locationRequestCode);
                }

                @Override
                public void onCleared()
                {

                }
            }).show();
        }
    }

    private void startLocationCheck()
    {
        // Created once and kept so onDestroy can remove the listeners registered in
        // requestLocation.
        if (locationManager == null)
        {
            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        }
        boolean gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network_enabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // With both providers off, the user is offered the location settings screen.
        // onActivityResult ignores that request code, so after returning the user must tap scan
        // again; answering no ends the chain.
        if (!gps_enabled && !network_enabled)
        {
            new YesNoDialog(context, "جهت استفاده از این بخش باید موقعیت یاب تلفن همراه شما روشن باشد. آیا تمایل به روشن نمودن آن دارید؟").setListener(new ConfirmDialogCallback()
            {
                @Override
                public void onNo()
                {

                }

                @Override
                public void onConfirmWithDialog(AlertDialog dialog)
                {

                    dialog.dismiss();
                    final Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivityForResult(intent, locationSettingsRequestCode);
                }
            }).show();
        }
        else
        {
            requestLocation(gps_enabled, network_enabled);
        }
    }

    /**
     * Registers both listeners for ongoing updates (every 3000 ms or 2 m) and starts the scan at
     * once from the cached last known fix of each enabled provider.
     */
    private void requestLocation(boolean gps_enabled, boolean network_enabled)
    {
        Location net_loc = null, gps_loc = null;
        try
        {
            if (gps_enabled)
            {
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 3 * 1000, 2, gpsListener);
                gps_loc = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }
            if (network_enabled)
            {
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 3 * 1000, 2, networkListener);
                net_loc = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            //if there are both values use the latest one
            if (gps_loc != null && net_loc != null)
            {
                // The newer fix wins by Location.getTime. For example, GPS time 5000 and network
                // time 8000 pick the network fix, and equal times also pick the network fix.
                if (gps_loc.getTime() > net_loc.getTime())
                {
                    setLocation(gps_loc);
                    startScan();
                }
                else
                {
                    setLocation(net_loc);
                    startScan();
                }
                return;
            }
            if (gps_loc != null)
            {
                setLocation(gps_loc);
                startScan();
                return;
            }
            if (net_loc != null)
            {
                setLocation(net_loc);
                startScan();
                return;
            }
            // Neither provider has a cached fix, so only a toast appears and the scan does not
            // start. A later scan tap calls this again and may then find a cached fix.
            Toast.makeText(context, "در حال یافتن موقعیت مکانی ...", Toast.LENGTH_SHORT).show();
        }
        catch (SecurityException ex)
        {
            // LocationManager raises this when location permission is not held; the scan does not
            // start.
            Toast.makeText(context, "خطا در یافتن موقعیت مکانی", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Both listeners only overwrite the coordinates and never start a scan. A fix arriving later
     * only changes what the next request sends.
     */
    private LocationListener gpsListener = new LocationListener()
    {
        @Override
        public void onLocationChanged(Location location)
        {
            setLocation(location);
        }

        @Override
        public void onStatusChanged(String s, int i, Bundle bundle)
        {
        }

        @Override
        public void onProviderEnabled(String s)
        {
        }

        @Override
        public void onProviderDisabled(String s)
        {
        }
    };

    /**
     * Same as gpsListener but registered for the network provider.
     */
    private LocationListener networkListener = new LocationListener()
    {
        @Override
        public void onLocationChanged(Location location)
        {
            setLocation(location);
        }

        @Override
        public void onStatusChanged(String s, int i, Bundle bundle)
        {
        }

        @Override
        public void onProviderEnabled(String s)
        {
        }

        @Override
        public void onProviderDisabled(String s)
        {
        }
    };

    /**
     * Whichever listener or last-known fix writes last decides the coordinates sent.
     */
    private void setLocation(Location location)
    {
        longitude = location.getLongitude();
        latitude = location.getLatitude();
    }

    private void loadBarcodeInfo()
    {
        // When offline, confirming the no-connection dialog calls this method again, so the user
        // can retry until connected; cancelling drops the request.
        if (AppUtils.isConnected())
        {
            requestBarcodeInfo();
        }
        else
        {
            AppUtils.noConnectionDialog(context).setListener(new ConfirmCancelCallback()
            {
                @Override
                public void onConfirm()
                {
                    loadBarcodeInfo();
                }

                @Override
                public void onCancel()
                {

                }
            }).show();
        }
    }

    private void requestBarcodeInfo()
    {
        // The initial load shows a blocking spinner and handles the reply as soon as it arrives.
        if (barcode.equals("-1"))
            AppUtils.showLoading(context, true);
        else
        {
            // after a scan the ad is shown; the response is handled once it finishes
            responseReceived = false;
            response = null;
            // Relies on adPlayer built from an earlier reply; its finish listener, onAdFinished,
            // drives the handling of this request.
            adPlayer.show();
        }
        final String authJSON = "{\"Token\" : \"" + AppUtils.sessionToken + "\"}";
        // Built by concatenation. Only Barcode goes through JSONObject.quote, which adds the
        // surrounding quotes and escapes its content. Coordinates are written as bare Double text
        // such as 51.42, and the flag as true or false.
        final String scanJSON = "{" +
                "\"MacAddress\" : \"" + AppUtils.macAddress + "\"," +
                "\"Browser\" : \"" + AppUtils.deviceManufacturer + "\"," +
                "\"BrowserVersion\" : \"" + AppUtils.deviceModel + "\"," +
                "\"OS\" : \"Android\"," +
                "\"OSVersion\" : \"" + AppUtils.osVersion + "\"," +
                "\"Resolution\" : \"" + AppUtils.screenResolution + "\"," +
                "\"IP\" : \"" + AppUtils.ipAddress + "\"," +
                "\"Barcode\" : " + JSONObject.quote(barcode) + "," +
                "\"CurrentLocationX\" : " + longitude + "," +
                "\"CurrentLocationY\" : " + latitude + "," +
                "\"IsUseCoin\" : " + useCoinFlag + "" +
                "}";
        final RequestBody requestBody = RequestBody.create(AppUtils.JSON_MEDIA_TYPE, scanJSON);
        // Two headers: Authentication carries a fixed key object, and Authorization carries the
        // session token object built above.
        final Request request = new Request.Builder()
                .url("https://api.example/PickingAPI/GetBarcodeInfo")
                .header("Authentication", "{\"PrivateKey\" : \"YOUR_PRIVATE_KEY\"}")
                .addHeader("Authorization", authJSON)
                .post(requestBody)
                .build();
        final Callback callback = new Callback()
        {
            @Override
            public void onFailure(Call call, IOException e)
            {
                // A failure stores null so the handler shows an error dialog. Only the initial
                // load handles it here; after a scan the worker thread picks it up once the ad
                // ends.
                responseReceived = true;
                response = null;
                if (barcode.equals("-1"))
                    handleBarcodeResponse();
            }

            @Override
            public void onResponse(Call call, Response response)
            {
                // The reply is only stored on the fragment, except on the initial load, where it
                // is handled right away.
                responseReceived = true;
                BechinHomeFragment.this.response = response;
                if (barcode.equals("-1"))
                    handleBarcodeResponse();
            }
        };
        apiCall = AppUtils.client.newCall(request);
        apiCall.enqueue(callback);
    }

    /**
     * Runs off the UI thread, either in the OkHttp callback or in the worker thread from
     * onAdFinished, so every view change goes through runOnUiThread.
     */
    private void handleBarcodeResponse()
    {
        String barcodeNo = "", giftTitle = "", response_text = "", giftNo = "", coinNo = "";
        if (response == null)
        {
            activity.runOnUiThread(() -> showCodeError());
        }
        else
        {
            // The spinner is shown only for the initial load, so it is hidden only then.
            if (barcode.equals("-1"))
                AppUtils.showLoading(context, false);
            if (response.isSuccessful())
            {
                JSONObject response_root = null;
                int returnVal = 0;
                String returnMsg = "";
                try
                {
                    assert response.body() != null;
                    // The body is read once as a string. Result.ReturnValue and
                    // Result.ReturnValueMessage are required; if any part is missing, the parse
                    // error dialog appears and handling stops.
                    response_text = response.body().string();
                    response_root = new JSONObject(response_text);
                    returnVal = response_root.getJSONObject("Result").getInt("ReturnValue");
                    returnMsg = response_root.getJSONObject("Result").getString("ReturnValueMessage");
                }
                catch (Exception ex)
                {
                    activity.runOnUiThread(() -> showParseError());
                    return;
                }
                // Counts and ad are optional, and errors here are swallowed, leaving later values
                // as "". For example, a missing GiftNo leaves giftNo and coinNo empty while
                // barcodeNo keeps its value, and a missing Advertisement keeps the previous
                // adPlayer.
                try
                {
                    barcodeNo = Integer.toString(response_root.getJSONObject("Barcode").getInt("BarcodeNo"));
                    giftNo = Integer.toString(response_root.getJSONObject("Barcode").getInt("GiftNo"));
                    coinNo = Integer.toString(response_root.getJSONObject("Barcode").getInt("CoinNo"));
                    String image = response_root.getJSONObject("Advertisement").getString("Image");
                    int duration = response_root.getJSONObject("Advertisement").getInt("ImageDuration");
                    adPlayer = new PropagandaDialog(context, image, duration * 1000);
                    adPlayer.setListener(() -> onAdFinished());
                }
                catch (Exception ex)
                {
                }
                // 0 shows counts only, 1 a win, 2 a loss, and 4 the use-coin offer with the server
                // message. 3000 and 4000 show an error dialog, and any other code shows a warning
                // whose confirm reloads.
                switch (returnVal)
                {
                    case 0:
                        showBarcodeInfo(barcodeNo, giftNo, coinNo);
                        break;
                    case 1:
                        try
                        {
                            // A win needs Gift.Title; without it the server error dialog replaces
                            // the win panel.
                            giftTitle = response_root.getJSONObject("Gift").getString("Title");
                        }
                        catch (Exception ex)
                        {
                            activity.runOnUiThread(() -> showGiftError());
                            return;
                        }
                        showOutcome(GameOutcome.win, giftTitle, barcodeNo, giftNo, coinNo, "");
                        break;
                    case 2:
                        showOutcome(GameOutcome.lose, "", barcodeNo, giftNo, coinNo, "");
                        break;
                    case 4:
                        showOutcome(GameOutcome.useCoin, "", barcodeNo, giftNo, coinNo, returnMsg);
                        break;
                    case 3000:
                    case 4000:
                        AppUtils.showErrorDialog(activity, returnMsg);
                        break;
                    default:
                        // Copied into a final local because returnMsg is reassigned above, so the
                        // lambda cannot capture it directly.
                        final String message = returnMsg;
                        activity.runOnUiThread(() -> showServerMessage(message));
                        break;
                }
            }
            else
            {
                // Any unsuccessful HTTP status is treated as an invalid barcode, with no retry
                // offered.
                activity.runOnUiThread(() -> showInvalidBarcode());
            }
        }
    }

    private void showCodeError()
    {
        // The initial load offers a retry through the server error dialog. After a scan, a failed
        // request gets only a no-response dialog with no listener.
        if (barcode.equals("-1"))
        {
            AppUtils.serverErrorDialog(context).setListener(new ConfirmCancelCallback()
            {
                @Override
                public void onConfirm()
                {
                    loadBarcodeInfo();
                }

                @Override
                public void onCancel()
                {

                }
            }).show();
        }
        else
        {
            AppUtils.noResponseDialog(context).show();
        }
    }

    private void onAdFinished()
    {
        // handleBarcodeResponse reads the response body, so it runs on a new thread rather than
        // the caller's.
        new Thread(() -> waitForResponse()).start();
    }

    private void waitForResponse()
    {
        // If the ad ends before any reply, the request is cancelled and a retry dialog appears,
        // with no further waiting. A failed request also sets the flag, so it ends in
        // showCodeError.
        if (responseReceived)
        {
            handleBarcodeResponse();
        }
        else
        {
            apiCall.cancel();
            activity.runOnUiThread(() -> showNetworkError());
        }
    }

    private void showNetworkError()
    {
        // Confirming reloads with the same barcode and coin flag.
        AppUtils.noResponseDialog(context).setListener(new ConfirmCancelCallback()
        {
            @Override
            public void onConfirm()
            {
                loadBarcodeInfo();
            }

            @Override
            public void onCancel()
            {

            }
        }).show();
    }

    private void showParseError()
    {
        AppUtils.serverErrorDialog(context).setListener(new ConfirmCancelCallback()
        {
            @Override
            public void onConfirm()
            {
                loadBarcodeInfo();
            }

            @Override
            public void onCancel()
            {

            }
        }).show();
    }

    private void showGiftError()
    {
        AppUtils.serverErrorDialog(context).setListener(new ConfirmCancelCallback()
        {
            @Override
            public void onConfirm()
            {
                loadBarcodeInfo();
            }

            @Override
            public void onCancel()
            {

            }
        }).show();
    }

    private void showServerMessage(String message)
    {
        AppUtils.warningDialog(activity, message, false).setListener(new ConfirmCancelCallback()
        {
            @Override
            public void onConfirm()
            {
                loadBarcodeInfo();
            }

            @Override
            public void onCancel()
            {

            }
        }).show();
    }

    private void showInvalidBarcode()
    {
        AppUtils.warningDialog(activity, "بارکد نامعتبر می باشد", false).show();
    }

    private void showBarcodeInfo(String barcodeNo, String giftNo, String coinNo)
    {
        // Called from the background handler, so the view update moves to the UI thread.
        activity.runOnUiThread(() -> updateBarcodeInfo(barcodeNo, giftNo, coinNo));
    }

    private void updateBarcodeInfo(String barcodeNo, String giftNo, String coinNo)
    {
        tvStars.setText(barcodeNo);
        tvGifts.setText(giftNo);
        tvCoins.setText(coinNo);
        btnScan.setEnabled(true);
        // Attached on every successful info load; a later load replaces the listener rather than
        // adding a second one.
        btnScan.setOnClickListener(view -> onScanClick(view));
        showHelpTips();
    }

    private void onScanClick(View view)
    {
        requestCameraPermission();
    }

    @SuppressLint("CommitPrefEdits")
    private void showHelpTips()
    {
        // Each flag defaults to true, meaning not yet seen. At most one tip shows per call, the
        // first unseen in order, and it marks its flag false. For example, the first load shows
        // the scan tip and the next load the gifts tip.
        prefs = context.getSharedPreferences(AppUtils.settingsKey, Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        if (prefs.getBoolean("helpIsFirst_BechinHome_1", true))
            showScanHelp();
        else if (prefs.getBoolean("helpIsFirst_BechinHome_2", true))
            showGiftsHelp();
        else if (prefs.getBoolean("helpIsFirst_BechinHome_3", true))
            showCoinsHelp();
    }

    private void showScanHelp()
    {
        new HelpOverlay(activity, btnScan, "شانستو امتحان کن:", "روی این دکمه کلیک کن، بعد دوربین رو روی نشان قرار بده و شانس خودت رو برای برنده شدن جایزه امتحان کن.").show();
        // apply writes the flag in the background, so the tip is marked seen even if the overlay
        // is not dismissed.
        prefsEditor.putBoolean("helpIsFirst_BechinHome_1", false).apply();
    }

    private void showGiftsHelp()
    {
        new HelpOverlay(activity, giftsLayout, "جوایز تو:", "می تونی لیست جوایزت رو اینجا ببینی.").show();
        prefsEditor.putBoolean("helpIsFirst_BechinHome_2", false).apply();
    }

    private void showCoinsHelp()
    {
        new HelpOverlay(activity, coinsLayout, "کلید های تو:", "اگر شانس باهات یار نبود و برنده نشدی، می تونی از کلید هایی که داری استفاده کنی. اگر بخوای میتونی کلید بخری!").show();
        prefsEditor.putBoolean("helpIsFirst_BechinHome_3", false).apply();
    }

    private void showOutcome(GameOutcome outcome, String giftTitle, String barcodeNo, String giftNo, String coinNo, String msg)
    {
        // Moves to the UI thread and reorders the arguments for applyOutcome.
        activity.runOnUiThread(() -> applyOutcome(barcodeNo, giftNo, coinNo, outcome, giftTitle, msg));
    }

    private void applyOutcome(String barcodeNo, String giftNo, String coinNo, GameOutcome outcome, String giftTitle, String msg)
    {
        tvStars.setText(barcodeNo);
        tvGifts.setText(giftNo);
        tvCoins.setText(coinNo);
        // Each outcome fills the same counters, shows its panel over a hidden main layout and
        // rebinds btnClose to the matching close handler.
        switch (outcome)
        {
            case win:
                tvGiftTitle.setText(giftTitle);
                winLayout.setVisibility(View.VISIBLE);
                winLayout.startAnimation(resultInAnim);
                mainLayout.startAnimation(mainOutAnim);
                mainLayout.setVisibility(View.GONE);
                btnClose.setVisibility(View.VISIBLE);
                btnClose.startAnimation(resultInAnim);
                btnClose.setOnClickListener(view -> onWinClose(view));
                break;
            case lose:
                loseLayout.setVisibility(View.VISIBLE);
                loseLayout.startAnimation(resultInAnim);
                mainLayout.startAnimation(mainOutAnim);
                mainLayout.setVisibility(View.GONE);
                btnClose.setVisibility(View.VISIBLE);
                btnClose.startAnimation(resultInAnim);
                btnClose.setOnClickListener(view -> onLoseClose(view));
                break;
            case useCoin:
                tvUseCoinMessage.setText(msg);
                tvCoinBalance.setText(String.format("کلید های شما : %s", coinNo));
                // A balance text of exactly "0" disables spending a coin on this panel.
                if (coinNo.equals("0"))
                    btnUseCoin.setEnabled(false);
                useCoinLayout.setVisibility(View.VISIBLE);
                useCoinLayout.startAnimation(resultInAnim);
                mainLayout.startAnimation(mainOutAnim);
                mainLayout.setVisibility(View.GONE);
                btnClose.setVisibility(View.VISIBLE);
                btnClose.startAnimation(resultInAnim);
                btnClose.setOnClickListener(view -> onUseCoinClose(view));
                break;
        }
    }

    private void onWinClose(View view)
    {
        winLayout.startAnimation(resultOutAnim);
        btnClose.startAnimation(resultOutAnim);
        mainLayout.startAnimation(mainInAnim);
        mainLayout.setVisibility(View.VISIBLE);
        winLayout.setVisibility(View.INVISIBLE);
        btnClose.setVisibility(View.INVISIBLE);
        // Closing a win shows the gifts tip if it is still unseen.
        if (prefs.getBoolean("helpIsFirst_BechinHome_2", true))
            showGiftsHelp();
    }

    private void onLoseClose(View view)
    {
        loseLayout.startAnimation(resultOutAnim);
        btnClose.startAnimation(resultOutAnim);
        mainLayout.startAnimation(mainInAnim);
        mainLayout.setVisibility(View.VISIBLE);
        loseLayout.setVisibility(View.INVISIBLE);
        btnClose.setVisibility(View.INVISIBLE);
        // Closing a loss shows the coins tip if it is still unseen.
        if (prefs.getBoolean("helpIsFirst_BechinHome_3", true))
            showCoinsHelp();
    }

    private void onUseCoinClose(View view)
    {
        useCoinLayout.startAnimation(resultOutAnim);
        btnClose.startAnimation(resultOutAnim);
        mainLayout.startAnimation(mainInAnim);
        mainLayout.setVisibility(View.VISIBLE);
        useCoinLayout.setVisibility(View.INVISIBLE);
        btnClose.setVisibility(View.INVISIBLE);
    }

    private void startScan()
    {
        // When offline, confirming retries the whole check, so the scan opens as soon as a
        // connection is back.
        if (AppUtils.isConnected())
        {
            final Intent intent = new Intent(activity, ScanActivity.class);
            startActivityForResult(intent, scanRequestCode);
        }
        else
        {
            AppUtils.noConnectionDialog(context).setListener(new ConfirmCancelCallback()
            {
                @Override
                public void onConfirm()
                {
                    startScan();
                }

                @Override
                public void onCancel()
                {

                }
            }).show();
        }
    }
    //endregion

    //region Permission & Result
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // Denying or dismissing the system prompt ends the chain silently.
        if (requestCode == cameraRequestCode)
        {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                requestLocationPermission();
            }
        }
        else if (requestCode == locationRequestCode)
        {
            // Both entries must be granted, in request order: fine location, then coarse location.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED)
            {
                startLocationCheck();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled scan or a missing intent does nothing. A successful one replaces the barcode
        // with the Code extra, clears the coin flag and sends a request that runs with the ad.
        if (requestCode == scanRequestCode && data != null && resultCode == Activity.RESULT_OK)
        {
            barcode = data.getStringExtra("Code");
            useCoinFlag = false;
            loadBarcodeInfo();
        }
    }
    //endregion
} // end of Fragment class
