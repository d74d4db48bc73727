/*
 * Lets the user pick a payment by scanning a QR code with the camera or typing a numeric code,
 * then opens DetailActivity to pay it. On creation it either loads the gateway info at once or
 * first asks for camera permission and loads the info once permission is granted. The gateway info
 * is the wallet balance and the payment terminal list, and only once it arrives does the form
 * become visible and scans get accepted. A code is stored in qrCode and posted to the payment
 * lookup endpoint, and a successful reply fills the brand fields and starts DetailActivity for a
 * result. Every request goes through dispatchAction, and every failure offers a dialog that
 * re-dispatches the same action, while a RESULT_OK from the detail screen clears all state and
 * reloads the gateway info.
 */
package norrovan.pki.ParhamKish.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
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
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.zxing.Result;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.IOException;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import norrovan.pki.ParhamKish.R;
import norrovan.pki.ParhamKish.activity.DetailActivity;
import norrovan.pki.ParhamKish.callbacks.ConfirmCancelCallback;
import norrovan.pki.ParhamKish.callbacks.DialogReadyCallback;
import norrovan.pki.ParhamKish.dialog.PermissionDialog;
import norrovan.pki.ParhamKish.others.AppUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements ResultHandler so the scanner view delivers each decoded code to handleResult.
 */
public class PaymentSearchFragment extends Fragment implements ZXingScannerView.ResultHandler {

    private ZXingScannerView qrScannerView;
    private TextView walletBalanceView;

    /**
     * qrCode is set by a scan or by typed input before each GetPayment request; the brand fields
     * are filled from the Payment object of a successful lookup and passed on as intent extras.
     */
    private String qrCode, brandId, brandName, brandAgent, brandPhoto;
    /**
     * Both come from GetPaymentGatewayInfo; a null paymentTerminals marks the gateway info as not
     * loaded, which resetForm restores and handleResult checks before accepting a scan.
     */
    private long walletBalance;
    private JSONArray paymentTerminals;

    private ScrollView contentScroll;
    private EditText qrCodeInput;
    Context context;
    Activity activity;
    View rootView;
    /**
     * Matched in onRequestPermissionsResult to recognise the camera permission answer.
     */
    private int cameraRequestCode = 1001;
    /**
     * Passed to startActivityForResult; onActivityResult looks only at the result code, not at
     * this value.
     */
    private final int activityRequestCode = 1000;
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The content scroll stays invisible until populateGatewayInfo shows it, and resetForm
        // hides it again.
        rootView = inflater.inflate(R.layout.fragment_payment_search, container, false);

        activity = getActivity();
        context = getContext();

        contentScroll = rootView.findViewById(R.id.svMain);
        contentScroll.setVisibility(View.INVISIBLE);

        ViewGroup scannerHolder = rootView.findViewById(R.id.frScanner);
        // The scanner view is created in code and placed in the frScanner container; its camera is
        // started in onResume, not here.
        qrScannerView = new ZXingScannerView(activity);
        scannerHolder.addView(qrScannerView);

        walletBalanceView = rootView.findViewById(R.id.tvWalletBalance);

        // A static method taking a View fits OnClickListener; it switches the shared bottom
        // navigation to the wallet charging tab.
        rootView.findViewById(R.id.btnIncreaseWallet).setOnClickListener(PaymentSearchFragment::openWalletCharging);

        qrCodeInput = (EditText) rootView.findViewById(R.id.etQRCode);

        Button acceptButton = rootView.findViewById(R.id.btnAccept);
        acceptButton.setOnClickListener(this::onAcceptClick);

        // With the permission already held the gateway info is loaded now; otherwise an
        // explanation dialog is shown first, and its ready callback triggers the system request
        // whose answer arrives in onRequestPermissionsResult.
        if (AppUtils.hasPermission(context, "CAMERA"))
            dispatchAction("GetData");
        else new PermissionDialog(context, "\u062c\u0647\u062a \u0627\u0633\u062a\u0641\u0627\u062f\u0647 \u0627\u0632 \u0627\u06cc\u0646 \u0628\u062e\u0634\u060c \u0627\u062c\u0627\u0632\u0647 \u062f\u0633\u062a\u0631\u0633\u06cc \u0628\u0647 \u062f\u0648\u0631\u0628\u06cc\u0646 \u062a\u0644\u0641\u0646 \u0647\u0645\u0631\u0627\u0647 \u0634\u0645\u0627 \u0645\u0648\u0631\u062f \u0646\u06cc\u0627\u0632 \u0645\u06cc \u0628\u0627\u0634\u062f. \u062f\u0631\u0635\u0648\u0631\u062a \u0645\u0648\u0627\u0641\u0642\u062a\u060c \u062f\u0631 \u0645\u0631\u062d\u0644\u0647 \u0628\u0639\u062f\u060c \u06af\u0632\u06cc\u0646\u0647 Allow \u0631\u0627 \u0627\u0646\u062a\u062e\u0627\u0628 \u0646\u0645\u0627\u06cc\u06cc\u062f.").setListener(new DialogReadyCallback() {
            @Override
            public void onDialogReady(AlertDialog dialog) {
                dialog.dismiss();
                // The fragment's own requestPermissions is used so the answer is routed to this
                // fragment's onRequestPermissionsResult.
                requestPermissions(new String[]{Manifest.permission.CAMERA}, cameraRequestCode);
            }

            @Override
            public void onCleared() {

            }
        }).show();
        return rootView;
    }

    private static void openWalletCharging(View view){
        AppUtils.bottomNavigation.setSelectedItemId(R.id.nav_charging_wallet);
    }

    private void onAcceptClick(View view) {
        submitQrCode();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result is checked because only CAMERA is requested; a denial or an empty
        // result array leaves the gateway info unloaded and the form hidden.
        if (requestCode == cameraRequestCode && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            dispatchAction("GetData");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK from the detail screen triggers a full reset and reload; any other result
        // keeps the current balance, terminals and code.
        if(resultCode == Activity.RESULT_OK)
            resetForm();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with onResume: the camera runs only while the fragment is resumed, and the result
        // handler is registered again each time it restarts.
        qrScannerView.stopCamera();
    }

    @Override
    public void onResume() {
        super.onResume();
        qrScannerView.setResultHandler(this);
        qrScannerView.startCamera();
    }

    @Override
    public void handleResult(Result rawResult) {
        // the payment needs the gateway info (balance, terminals): a code read before it has loaded is let go
        if (paymentTerminals == null) {
            // The ZXing scanner delivers no further codes after a decode until resumeCameraPreview
            // is called, so this re-arms it for the next scan.
            startScanning();
            return;
        }
        // Any typed code and its error are cleared so the scanned text is the only code sent.
        qrCodeInput.setError(null);
        qrCodeInput.setText("");
        qrCode = rawResult.getText();
        dispatchAction("GetPayment");
    }

    private void startScanning() {
        qrScannerView.resumeCameraPreview(this);
    }

    private void stopScanning() {
        qrScannerView.stopCamera();
    }

    /**
     * Actions are plain strings; an unrecognised name does nothing when connected. When offline,
     * confirming the no-connection dialog re-enters with the same action, so it repeats until a
     * connection exists or the user cancels.
     */
    private void dispatchAction(String action) {
        if (AppUtils.isConnected()) {
            switch (action) {
                case "GetData":
                    fetchGatewayInfo();
                    break;
                case "GetPayment":
                    fetchPayment();
            }
        } else AppUtils.noConnectionDialog(context).setListener(new ConfirmCancelCallback() {
            @Override
            public void onConfirm() {
                dispatchAction(action);
            }

            @Override
            public void onCancel() {

            }
        }).show();
    }

    private void fetchGatewayInfo() {
        AppUtils.showLoading(context, true);
        // The session token is wrapped in a small JSON object and sent in the Authorization
        // header, while the Authentication header carries a fixed private-key object.
        String token = "{\"Token\" : \"" + AppUtils.sessionToken + "\"}";
        String deviceInfo =
                "{\"MacAddress\" : \"" + AppUtils.macAddress
                        + "\",\"Browser\" : \"" + AppUtils.deviceManufacturer
                        + "\",\"BrowserVersion\" : \"" + AppUtils.deviceModel
                        + "\",\"OS\" : \"Android\",\"OSVersion\" : \"" + AppUtils.osVersion
                        + "\",\"Resolution\" : \"" + AppUtils.screenResolution
                        + "\",\"IP\" : \"" + AppUtils.ipAddress
                        + "\"}";
        RequestBody body = RequestBody.create(AppUtils.JSON_MEDIA_TYPE, deviceInfo);
        Request request = new Request.Builder()
                .url("https://api.payclub.example/ClubAPI/GetPaymentGatewayInfo")
                .header("Authentication", "{\"PrivateKey\" : \"YOUR_PRIVATE_KEY\"}")
                .addHeader("Authorization", token)
                .post(body)
                .build();
        // OkHttp runs these callbacks on a background thread, so every view change is posted
        // through runOnUiThread.
        Callback callback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                activity.runOnUiThread(this::retryOnFailure);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // A non-2xx status goes to retryOnServerError. For a 2xx reply, Result.ReturnValue
                // picks the path: 0 loads the data, 3000 and 4000 show the server message as an
                // error, and any other value shows it as a warning with a retry option.
                if (response.isSuccessful()) {
                    JSONObject object;
                    int returnValue;
                    String message;
                    try {
                        assert response.body() != null;
                        object = new JSONObject(response.body().string());
                        returnValue = object.getJSONObject("Result").getInt("ReturnValue");
                        message = object.getJSONObject("Result").getString("ReturnValueMessage");
                    } catch (Exception e) {
                        activity.runOnUiThread(this::retryOnParseError);
                        return;
                    }
                    switch (returnValue) {
                        case 0:
                            activity.runOnUiThread(()->populateGatewayInfo(object));
                            break;
                        case 3000:
                            AppUtils.showErrorDialog(activity, message);
                            break;
                        case 4000:
                            AppUtils.showErrorDialog(activity, message);
                            break;
                        default:
                            activity.runOnUiThread(()->showWarning(message));
                            break;
                    }
                } else activity.runOnUiThread(this::retryOnServerError);
            }

            // Setting paymentTerminals to a non-null array is what lets handleResult start
            // accepting scans. The balance, for example 1500000, is passed as the text "1500000"
            // to AppUtils.formatNumber and shown followed by a fixed suffix.
            private void populateGatewayInfo(JSONObject object) {
                    try {
                        walletBalance = object.getJSONObject("PaymentGateway").getLong("WalletBalance");
                        paymentTerminals = object.getJSONArray("PaymentTerminal");

                        walletBalanceView = rootView.findViewById(R.id.tvWalletBalance);
                        walletBalanceView.setText(String.format("%s \u0631\u06cc\u0627\u0644", AppUtils.formatNumber(Long.toString(walletBalance))));

                        contentScroll.setVisibility(View.VISIBLE);
                        // The loading indicator opened in fetchGatewayInfo is closed on this
                        // success path.
                        AppUtils.showLoading(context, false);

                    } catch(Exception e){
                        // A missing PaymentGateway, WalletBalance or PaymentTerminal key ends up
                        // here, with the form still hidden, and offers a reload.
                        activity.runOnUiThread(this::retryOnPopulateError);
                    }
            }

            // Like the other helpers in this callback, confirming re-dispatches GetData and
            // cancelling does nothing, leaving the form hidden until a later reload.
            private void retryOnPopulateError() {
                AppUtils.serverErrorDialog(context).setListener(new ConfirmCancelCallback() {
                    @Override
                    public void onConfirm() {
                        dispatchAction("GetData");
                    }

                    @Override
                    public void onCancel() {

                    }
                }).show();
            }

            // Shows a server message for any ReturnValue other than 0, 3000 or 4000, with confirm
            // retrying the gateway info request.
            private void showWarning(String message) {
                AppUtils.warningDialog(activity, message,true).setListener(new ConfirmCancelCallback() {
                    @Override
                    public void onConfirm() {
                        dispatchAction("GetData");
                    }

                    @Override
                    public void onCancel() {

                    }
                }).show();
            }

            private void retryOnParseError() {
                AppUtils.serverErrorDialog(context).setListener(new ConfirmCancelCallback() {
                    @Override
                    public void onConfirm() {
                        dispatchAction("GetData");
                    }

                    @Override
                    public void onCancel() {
                    }
                }).show();
            }

            private void retryOnFailure() {
                AppUtils.serverErrorDialog(context).setListener(new ConfirmCancelCallback() {
                    @Override
                    public void onConfirm() {
                        dispatchAction("GetData");
                    }

                    @Override
                    public void onCancel() {

                    }
                }).show();
            }

            private void retryOnServerError() {
                AppUtils.serverErrorDialog(context).setListener(new ConfirmCancelCallback() {
                    @Override
                    public void onConfirm() {
                        dispatchAction("GetData");
                    }

                    @Override
                    public void onCancel() {

                    }
                }).show();
            }
        };
        AppUtils.client.newCall(request).enqueue(callback);
    }

    /**
     * Clears gateway and payment state and hides the form before reloading; with paymentTerminals
     * null, scans are ignored until the new gateway info arrives.
     */
    private void resetForm() {
        contentScroll.setVisibility(View.INVISIBLE);

        walletBalance = 0;
        walletBalanceView.setText("");
        paymentTerminals = null;

        qrCode = "";
        brandId = "";
        brandName = "";
        brandAgent = "";
        brandPhoto = "";
        qrCodeInput.setError(null);
        qrCodeInput.setText("");

        dispatchAction("GetData");
    }
    /**
     * Sends the same device fields as fetchGatewayInfo plus the code to look up the payment for
     * qrCode.
     */
    private void fetchPayment() {
        AppUtils.showLoading(context, true);
        String token = "{\"Token\" : \"" + AppUtils.sessionToken + "\"}";
        String requestString =
                "{\"MacAddress\" : \"" + AppUtils.macAddress
                        + "\",\"Browser\" : \"" + AppUtils.deviceManufacturer
                        + "\",\"BrowserVersion\" : \"" + AppUtils.deviceModel
                        + "\",\"OS\" : \"Android\",\"OSVersion\" : \"" + AppUtils.osVersion
                        + "\",\"Resolution\" : \"" + AppUtils.screenResolution
                        + "\",\"IP\" : \"" + AppUtils.ipAddress
                        + "\",\"QRcode\" : " + JSONObject.quote(qrCode)
                        + "}";
        RequestBody body = RequestBody.create(AppUtils.JSON_MEDIA_TYPE, requestString);
        Request request = new Request.Builder()
                .url("https://api.payclub.example/ClubAPI/GetPayment")
                .header("Authentication", "{\"PrivateKey\" : \"YOUR_PRIVATE_KEY\"}")
                .addHeader("Authorization", token)
                .post(body)
                .build();

        Callback callback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                activity.runOnUiThread(this::retryOnFailure);
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (response.isSuccessful()) {
                    JSONObject object;

                    int returnValue;
                    String message;
                    try {
                        assert response.body() != null;
                        object = new JSONObject(response.body().string());
                        returnValue = object.getJSONObject("Result").getInt("ReturnValue");
                        message = object.getJSONObject("Result").getString("ReturnValueMessage");
                    } catch (Exception e) {
                        activity.runOnUiThread(this::retryOnParseError);
                        return;
                    }
                    // ReturnValue is handled as in fetchGatewayInfo, but on 0 the Payment object
                    // must supply all four brand fields before the detail screen can open.
                    switch (returnValue) {
                        case 0:
                            try {
                                // brandId is taken from the server's QRcodeOut value, not from the
                                // code that was scanned or typed.
                                brandId = object.getJSONObject("Payment").getString("QRcodeOut");
                                brandName = object.getJSONObject("Payment").getString("BrandName");
                                brandAgent = object.getJSONObject("Payment").getString("BrandAgent");
                                brandPhoto = object.getJSONObject("Payment").getString("BrandPhoto");
                            } catch (Exception e) {
                                // A missing Payment field is treated like a server error, and this
                                // calls the retry helper of this callback, which re-sends
                                // GetPayment.
                                activity.runOnUiThread(this::retryOnServerError);
                                return;
                            }
                            activity.runOnUiThread(this::openDetailActivity);
                            break;
                        case 3000:
                            AppUtils.showErrorDialog(activity, message);
                            break;
                        case 4000:
                            AppUtils.showErrorDialog(activity, message);
                            break;
                        default:
                            activity.runOnUiThread(()->showWarning(message));
                    }
                } else activity.runOnUiThread(this::retryOnNoResponse);
            }

            // Passes the brand fields, the wallet balance and the terminal array, serialised as
            // JSON text under "Banks", to DetailActivity. The activity's result comes back to
            // onActivityResult.
            private void openDetailActivity() {
                Intent intent = new Intent(activity, DetailActivity.class);
                intent.putExtra("FragmentName", "PaymentPayFragment");
                intent.putExtra("BrandID", brandId);
                intent.putExtra("BrandName", brandName);
                intent.putExtra("BrandAgent", brandAgent);
                intent.putExtra("BrandPhoto", brandPhoto);
                intent.putExtra("WalletBalance", walletBalance);
                intent.putExtra("Banks", paymentTerminals.toString());
                startActivityForResult(intent, activityRequestCode);
                // The input is cleared after launching, so returning without success shows an
                // empty field.
                qrCodeInput.setError(null);
                qrCodeInput.setText("");
                AppUtils.showLoading(context, false);
            }

            // The helpers in this callback share one pattern: confirming re-sends GetPayment with
            // the same qrCode, and cancelling resumes the camera preview so another code can be
            // scanned.
            private void retryOnNoResponse() {
                AppUtils.serverErrorDialog(context).setListener(new ConfirmCancelCallback() {
                    @Override
                    public void onConfirm() {
                        dispatchAction("GetPayment");
                    }

                    @Override
                    public void onCancel() {
                        startScanning();
                    }
                }).show();
            }

            private void retryOnServerError() {
                AppUtils.serverErrorDialog(context).setListener(new ConfirmCancelCallback() {
                    @Override
                    public void onConfirm() {
                        dispatchAction("GetPayment");
                    }

                    @Override
                    public void onCancel() {
                        startScanning();
                    }
                }).show();
            }

            private void retryOnFailure() {
                AppUtils.serverErrorDialog(context).setListener(new ConfirmCancelCallback() {
                    @Override
                    public void onConfirm() {
                        dispatchAction("GetPayment");
                    }

                    @Override
                    public void onCancel() {
                        startScanning();
                    }
                }).show();
            }

            private void retryOnParseError() {
                AppUtils.serverErrorDialog(context).setListener(new ConfirmCancelCallback() {
                    @Override
                    public void onConfirm() {
                        dispatchAction("GetPayment");
                    }

                    @Override
                    public void onCancel() {
                        startScanning();
                    }
                }).show();
            }

            // Shows a server message for any ReturnValue other than 0, 3000 or 4000; confirm
            // retries the same lookup and cancel returns to scanning.
            private void showWarning(String message) {
                AppUtils.warningDialog(activity, message,true).setListener(new ConfirmCancelCallback() {
                    @Override
                    public void onConfirm() {
                        dispatchAction("GetPayment");
                    }

                    @Override
                    public void onCancel() {
                        startScanning();
                    }
                }).show();
            }
        };
        AppUtils.client.newCall(request).enqueue(callback);
    }

    /**
     * Validates the typed code: an empty value and a value rejected by AppUtils.isValidDigits both
     * show the same required-field error and move focus to the input.
     */
    private void submitQrCode() {
        // Reset errors.
        qrCodeInput.setError(null);

        // Store the entered code.
        qrCode = qrCodeInput.getText().toString();

        boolean cancel = false;
        View focusView = null;

        if (TextUtils.isEmpty(qrCode)) {
            qrCodeInput.setError(getString(R.string.error_field_required));
            focusView = qrCodeInput;
            cancel = true;
        } else if (!AppUtils.isValidDigits(qrCode)) {
            qrCodeInput.setError(getString(R.string.error_field_required));
            focusView = qrCodeInput;
            cancel = true;
        }

        if (cancel) {
            // There was an error; focus the field with the error.
            focusView.requestFocus();
        } else {
            // Stop scanning and look up the payment for the entered code.
            stopScanning();
            // The camera is stopped before the lookup and is started again only through onResume.
            dispatchAction("GetPayment");
        }
    }
}
