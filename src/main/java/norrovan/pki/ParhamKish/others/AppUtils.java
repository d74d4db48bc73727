/*
 * Holds app-wide state as static fields shared by all screens: session and profile values, device
 * details, the HTTP client and interceptor, and references to open activities. It also groups
 * helpers for error dialogs, the loading spinner, connectivity, number formatting, permissions and
 * input checks. The session values are filled by other code and reset together by clearSession,
 * which logout calls only after it has finished the main and secondary activities. Every dialog
 * builder here except noConnectionDialog first closes the spinner from showLoading, so a request's
 * spinner ends when its error is reported. isConnected needs currentActivity to be set and
 * rewrites macAddress and ipAddress on each call. The validators call methods on their argument,
 * so a null input throws NullPointerException.
 */
package norrovan.pki.ParhamKish.others;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.core.app.ActivityCompat;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;

import java.math.BigInteger;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.ByteOrder;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Locale;
import java.util.regex.Pattern;

import norrovan.pki.ParhamKish.R;
import norrovan.pki.ParhamKish.activity.LoginActivity;
import norrovan.pki.ParhamKish.callbacks.ConfirmCancelCallback;
import norrovan.pki.ParhamKish.dialog.MessageDialog;
import norrovan.pki.ParhamKish.model.ShopPhoto;

import org.json.JSONArray;

public class AppUtils {

    public static boolean updateAvailable = false;
    /**
     * This is the only spinner that showLoading tracks. Each showLoading(true) replaces it, unless
     * the dialog from the same screen is still showing.
     */
    private static ProgressDialog loadingDialog;
    public static Typeface appFont;
    /**
     * ipAddress stays empty when no network is connected or the address lookup throws. macAddress
     * is read from the Wi-Fi info even when the device is offline.
     */
    public static String macAddress, ipAddress;
    @SuppressLint("StaticFieldLeak")
    public static Activity currentActivity;
    @SuppressLint("StaticFieldLeak")
    public static Activity mainActivity;
    @SuppressLint("StaticFieldLeak")
    public static Activity activeActivity;
    @SuppressLint("StaticFieldLeak")
    public static Activity secondaryActivity;
    public static BottomNavigationView bottomNavigation;
    public static OkHttpClient client;
    public static String sessionToken, userName, lastName, referralLink, photo, genderName, barcodeImage, unitType;
    public static int notificationCount, remain;
    public static JSONArray bankCards;

    public static String companyName, deviceManufacturer, osVersion, deviceModel, rulesText, levelName, firstName;
    public static int sumDebit, screenWidth, screenHeight, sumCredit, level, shopId;
    public static long customerId;
    public static ArrayList<ShopPhoto> sliderPhotos;

    /**
     * Media type for JSON request bodies, with UTF-8 as the charset.
     */
    public static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");

    /**
     * Where the system property "club.api.base" is set (e.g. http://127.0.0.1:8085), sends every
     * API request to that base, keeping its path; where it is not set, the URLs stay as written.
     */
    public static final Interceptor API_BASE = chain -> {
        // The empty default makes HttpUrl.parse return null, which is the pass-through case below.
        // A property value that is not a valid HTTP URL also passes through.
        HttpUrl base = HttpUrl.parse(System.getProperty("club.api.base", ""));
        if (base == null)
            return chain.proceed(chain.request());
        // Only the scheme, host and port are replaced. The request's query string, headers and
        // body are kept, so a request to /api/x?a=1 keeps that path and query under the new host
        // and port.
        HttpUrl url = chain.request().url().newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build();
        return chain.proceed(chain.request().newBuilder().url(url).build());
    };

    public static String updateUrl = null, screenResolution = null;

    public static String settingsKey = "Setting";
    /**
     * This is the body of a regex character class, and callers wrap it in brackets. Changing it
     * changes what every validator that uses it accepts.
     */
    public static String allowedChars = "a-zA-Z0-9-/@#!*$%^&.'_+={}()";

    /**
     * Unlike the other dialog builders here, this one does not close the loading spinner first.
     */
    public static MessageDialog noConnectionDialog(Context context) {

        return new MessageDialog(context, R.drawable.ic_wifi_disconnect,
                context.getString(R.string.error_no_connection),
                true,
                false);
    }

    public static MessageDialog serverErrorDialog(Context context) {

        // Closes any loading spinner before building the dialog, so the request's spinner ends
        // when its error is reported.
        showLoading(context, false);

        return new MessageDialog(context, R.drawable.ic_not_connection,
                context.getString(R.string.error_communicating_with_server),
                true,
                true);
    }

    public static MessageDialog noResponseDialog(Context context) {

        showLoading(context, false);

        return new MessageDialog(context, R.drawable.ic_not_connection,
                context.getString(R.string.error_showDialogNoResponseFromServer),
                false,
                true);
    }

    public static MessageDialog warningDialog(Activity context, String message, boolean hasRefresh) {

        showLoading(context, false);

        return new MessageDialog(context, R.drawable.ic_warning_2,
                message,
                hasRefresh,
                true);
    }

    /**
     * Returns true when the active network is connected or connecting. As a side effect it
     * refreshes macAddress and ipAddress: Wi-Fi addresses come from WifiInfo, and mobile addresses
     * come from the network interfaces.
     */
    public static boolean isConnected() {

        macAddress = "";
        ipAddress = "";
        boolean hasConnection = false;

        ConnectivityManager connectivityManager = (ConnectivityManager)
                currentActivity.getSystemService(Context.CONNECTIVITY_SERVICE);

        assert connectivityManager != null;

        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

        WifiManager wifiManager = (WifiManager) currentActivity.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);

        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        // This read happens before the connectivity check, so macAddress is set even when there is
        // no connection.
        macAddress = wifiInfo.getMacAddress();

        if (activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting()) {

            hasConnection = true;

            if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {

                int ip = wifiInfo.getIpAddress();

                // On little-endian devices, reversing the bytes puts the integer's lowest byte
                // first in the array built below, because BigInteger.toByteArray emits the highest
                // byte first.
                if (ByteOrder.nativeOrder().equals(ByteOrder.LITTLE_ENDIAN)) {

                    ip = Integer.reverseBytes(ip);
                }

                byte[] ipByteArray = BigInteger.valueOf(ip).toByteArray();

                try {
                    // If getByAddress rejects the byte array, it throws here and ipAddress is left
                    // empty.
                    ipAddress = InetAddress.getByAddress(ipByteArray).getHostAddress();
                } catch (Exception ignored) {
                    ipAddress = "";
                }
            } else if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                try {
                    // Walks every interface and every address on it. Each non-loopback address
                    // overwrites the one before, so the last one enumerated wins, whether IPv4 or
                    // IPv6.
                    for (Enumeration<NetworkInterface> enumeration = NetworkInterface.getNetworkInterfaces(); enumeration.hasMoreElements();) {
                        NetworkInterface networkInterface = enumeration.nextElement();
                        for (Enumeration<InetAddress> enumIpAddr = networkInterface.getInetAddresses(); enumIpAddr.hasMoreElements();)
                        {
                            InetAddress inetAddress = enumIpAddr.nextElement();
                            if (!inetAddress.isLoopbackAddress()) {
                                ipAddress = inetAddress.getHostAddress();
                            }
                        }
                    }
                } catch (Exception e) {

                    ipAddress = "";
                }
            }
        }

        return hasConnection;
    }

    /**
     * Strips grouping commas, parses the text as a long and regroups it with English separators,
     * so "1234567" or "1,234,567" gives "1,234,567". An empty string comes back unchanged. Text
     * that is not a whole number within the long range throws NumberFormatException.
     */
    public static String formatNumber(String stringNumber) {

        if (!stringNumber.isEmpty()) {
            long number = Long.parseLong(stripCommas(stringNumber));
            stringNumber = NumberFormat.getNumberInstance(Locale.ENGLISH).format(number);
        }

        return stringNumber;
    }

    /**
     * Removes every comma and leaves all other characters, so "12,500" gives "12500".
     */
    public static String stripCommas(String stringNumber) {
        if (stringNumber.contains(",")) {
            stringNumber = stringNumber.replace(",", "");
        }
        return stringNumber;
    }

    public static void hideKeyboard(Activity activity) {

        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //Nothing to hide when no view has focus
        if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Only one dialog is tracked: calling with true again while it shows on the same screen keeps
     * it, so one call with false closes it. Calling with false before any true does nothing.
     */
    public static void showLoading(Context context, boolean show){

        if (show) {
            // The dialog's context wraps the one it was built with. The base context is compared
            // with the caller's to tell whether the showing spinner belongs to this screen.
            if (loadingDialog != null && loadingDialog.isShowing() && ((ContextWrapper) loadingDialog.getContext()).getBaseContext() == context)
                return;

            // An earlier dialog still showing on another screen is not dismissed here; the field
            // simply points to the new dialog.
            loadingDialog = new ProgressDialog(context);
            loadingDialog.setMessage("لطفا چند لحظه صبر کنید ...");
            loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // The back button cannot close the spinner; only showLoading(false) does.
            loadingDialog.setCancelable(false);
            loadingDialog.show();
        } else if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Finishes the main and secondary activities, opens the login screen, wipes the session and
     * finishes the calling activity. mainActivity must be non-null when this runs.
     */
    private static void logout(Activity activity) {
        mainActivity.finish();
        if (secondaryActivity != null) {
            secondaryActivity.finish();
        }
        activity.startActivity(new Intent(activity, LoginActivity.class));
        // Runs after both finish calls because it sets mainActivity and secondaryActivity to null.
        clearSession();
        activity.finish();
    }

    /**
     * Drops the fraction when the value is whole, so 12.0 gives "12" and 12.5 gives "12.5".
     */
    public static String formatDecimal(double amount) {
        if (amount == (long)amount) {
            return String.format("%s",(long)amount);
        }
        return String.format("%s",amount);
    }

    /**
     * Leaves companyName, the device fields, updateUrl, shopId, client and currentActivity untouched.
     */
    public static void clearSession() {
        mainActivity = null;
        sessionToken = null;
        secondaryActivity = null;
        activeActivity = null;
        userName = null;
        firstName = null;
        lastName = null;
        bankCards = null;
        sumCredit = 0;
        sumDebit = 0;
        remain = 0;
        level = 0;
        levelName = null;
        customerId = 0;
        referralLink = null;
        photo = null;
        genderName = null;
        barcodeImage = null;
        notificationCount = 0;
        sliderPhotos = null;
    }

    /**
     * Posts the work to the UI thread, so this can be called from a network callback thread.
     */
    public static void showErrorDialog(Activity activity, String message) {
        activity.runOnUiThread(() -> showErrorDialogNow(activity, message));
    }

    private static void showErrorDialogNow(Activity activity, String serverMessage) {
        showLoading(activity, false);

        // Confirming does nothing here, while cancelling runs logout.
        warningDialog(activity, serverMessage, false)
                .setListener(new ConfirmCancelCallback() {
                    @Override
                    public void onConfirm() {
                    }

                    @Override
                    public void onCancel() {
                        logout(activity);
                    }
                }).show();
    }

    public static boolean isShortText(String text) {
        return text.length() <= 30;
    }

    /**
     * Accepts a length of 3 to 100 inclusive; the characters themselves are not checked.
     */
    public static boolean isValidName(String name) {
        return name.length() >= 3 && name.length() <= 100;
    }

    /**
     * Accepts a length of 2 to 2000 inclusive.
     */
    public static boolean isValidMessage(String text) {
        return text.length() >= 2 && text.length() <= 2000;
    }

    /**
     * Maps the permission name to an index, then checks the matching manifest permission. Any name
     * other than the five listed leaves the index at -1, and the method returns false.
     */
    public static boolean hasPermission(Context context, String name) {
        boolean check = false;
        int access = -1;
        switch (name){
            case "CAMERA":
                access = 0;
                break;
            case "READ_EXTERNAL_STORAGE":
                access = 1;
                break;
            case "WRITE_EXTERNAL_STORAGE":
                access = 2;
                break;
            case "ACCESS_FINE_LOCATION":
                access = 3;
                break;
            case "ACCESS_COARSE_LOCATION":
                access = 4;
                break;
        }
        switch (access) {
            case 0:
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    check = true;
                }
                break;
            case 1:
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    check = true;
                }
                break;
            case 2:
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    check = true;
                }
                break;
            case 3:
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    check = true;
                }
                break;
            case 4:
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    check = true;
                }
                break;
        }

        return check;
    }

    public static boolean hasInvalidChars(String ch) {

        return ch.length() > 30 || Pattern.compile("[" + allowedChars + "]").matcher(ch).find();
    }

    public static boolean hasInvalidSymbols(String ch) {

        return ch.length() > 30 || Pattern.compile("[" + allowedChars + "]").matcher(ch).find();
    }

    /**
     * Slashes become zeros before the digit check, so only the length of 10 and the
     * digit-and-slash alphabet are checked; "1234/56/78" passes.
     */
    public static boolean isValidDate(String text) {
        return text.length() == 10
                && text.replace("/", "0").matches("[0-9]+");
    }

    /**
     * Returns true when the text is shorter than 4 or longer than 30 characters, or contains any
     * character outside allowedChars. An empty string therefore counts as invalid.
     */
    public static boolean isInvalidPassword(String text) {
        return text.length() < 4 || text.length() > 30 ||
                !text.matches("[" + allowedChars + "]+");
    }

    /**
     * Requires exactly 16 ASCII digits.
     */
    public static boolean isValidCardNumber(String text) {
        return text.length() == 16 && text.matches("[0-9]+");
    }

    public static boolean isSame(String text1, String text2) {
        return text1.equals(text2);
    }

    /**
     * The 30-character cap is checked before the platform email pattern.
     */
    public static boolean isValidEmail(String email) {
        return email.length() <= 30 && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Requires exactly 10 ASCII digits; leading zeros are allowed.
     */
    public static boolean isValidNationalCode(String text) {
        return text.length() == 10 && text.matches("[0-9]+");
    }

    /**
     * Requires exactly 11 digits, the first of which is "0".
     */
    public static boolean isValidMobile(String text) {
        return text.length() == 11 && text.matches("[0-9]+") && text.startsWith("0");
    }

    /**
     * Accepts 1 to 15 digits with no leading zero, so "0" and "007" fail while "7" passes.
     */
    public static boolean isValidNumber(String text) {
        return text.length() >= 1 && text.length() <= 15 && text.matches("[0-9]+") && !text.startsWith("0");
    }

    /**
     * Accepts 2 to 25 digits; leading zeros are allowed.
     */
    public static boolean isValidDigits(String text) {
        return text.length() >= 2 && text.length() <= 25 && text.matches("[0-9]+");
    }
}
