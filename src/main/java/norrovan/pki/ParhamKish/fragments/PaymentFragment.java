/*
 * Drives a three-step payment form. On creation it posts GetPaymentInfo, which fills a card
 * spinner and a list of recent shops and sets the point-to-rial rate; only then are the inputs
 * enabled. Pressing pay validates the QR code and point fields, stores them, and posts GetPayment
 * to fetch the brand behind that code. Applying the resulting PaymentDialog posts SetPayment with
 * the stored values. All three calls go through requestData, which checks connectivity first. Each
 * OkHttp callback runs off the main thread and posts its view and dialog work back through
 * activity.runOnUiThread.
 */
package norrovan.pki.ParhamKish.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.IOException;
import java.util.ArrayList;

import norrovan.pki.ParhamKish.R;
import norrovan.pki.ParhamKish.adapter.CardNumberAdapter;
import norrovan.pki.ParhamKish.adapter.ShopListAdapter;
import norrovan.pki.ParhamKish.activity.ScanActivity;
import norrovan.pki.ParhamKish.callbacks.ClickCallback;
import norrovan.pki.ParhamKish.callbacks.ConfirmCancelCallback;
import norrovan.pki.ParhamKish.callbacks.DialogReadyCallback;
import norrovan.pki.ParhamKish.dialog.MessageDialog;
import norrovan.pki.ParhamKish.dialog.PaymentDialog;
import norrovan.pki.ParhamKish.dialog.PermissionDialog;
import norrovan.pki.ParhamKish.model.BrandQr;
import norrovan.pki.ParhamKish.model.CardStatus;
import norrovan.pki.ParhamKish.others.AppUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds the form views and the values copied out of them between requests. Views are looked up
 * once in onCreateView and used by every later handler and callback, so none of those may run
 * before onCreateView has returned.
 */
public class PaymentFragment extends Fragment {

    View rootView;
    /**
     * Captured once in onCreateView; the network callbacks use this field, not getActivity, to
     * post their UI work to the main thread.
     */
    Activity activity;
    Context context;
    private ListView brandList;
    /**
     * Passed to startActivityForResult in startScan and matched in onActivityResult to recognise
     * the scanner's result.
     */
    private final int scanRequestCode = 1000;
    private EditText pointInput, qrCodeInput;
    private TextView equivalentRialView;
    private Button payButton;
    private ImageButton scanButton;
    private Spinner cardSpinner;

    // Store Input Values Temporarily
    private int rialRate;
    /**
     * rialRate, just above, is set from EquivalentRial in the GetPaymentInfo response before
     * populate enables the point input, so normal typing starts only once it is known. cardType,
     * cardNumber, point and qrCode are written by requestPayment and read later by the
     * PaymentDialog and requestSetPayment.
     */
    private String cardType, cardNumber, point, qrCode;
    /**
     * Last text built by the point watcher: either a formatted rial amount or the over-limit
     * message. PaymentDialog shows it as it stands, so it reflects the point field as it was when
     * pay was pressed.
     */
    private String equivalentRial;
    /**
     * Filled from the Payment object of a successful GetPayment response and passed to the
     * PaymentDialog.
     */
    private String brandName, brandAgent;

    /**
     * The SuppressLint covers the touch listeners set below, which handle touches without calling
     * performClick.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_payment, container, false);

        activity = getActivity();
        context = getContext();

        brandList = rootView.findViewById(R.id.lvBrands);
        // The list sits inside a scrolling parent; the handler keeps that parent from taking over
        // drags, so the list itself can scroll.
        brandList.setOnTouchListener((view, motionEvent) -> onBrandListTouch(view, motionEvent));

        payButton = rootView.findViewById(R.id.btnPay);
        pointInput = rootView.findViewById(R.id.etPoint);
        // Stays disabled until populate runs, so no point can be typed before rialRate is set.
        pointInput.setEnabled(false);
        equivalentRialView = rootView.findViewById(R.id.tvEquivalentRial);
        TextWatcher pointChangeListener = new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {

                // Works on the raw text so the displayed grouping can be rebuilt on every edit.
                // For example, typing a digit after "1,234" yields raw "12345", which is then
                // formatted again.
                String raw = AppUtils.stripCommas(s.toString());
                // setText below would fire this watcher again. Removing it first and adding it
                // back at the end stops the watcher from re-entering itself.
                pointInput.removeTextChangedListener(this);
                pointInput.setText(AppUtils.formatNumber(raw));
                // Reformatting changes the text length, so the cursor is moved to the end to keep
                // typing in place.
                pointInput.setSelection(pointInput.getText().length());

                if (!TextUtils.isEmpty(raw)) {
                    try {
                        // For example, raw "1500" with a rialRate of 10 gives 15000, which is
                        // formatted and followed by the rial unit. Text that Long.parseLong cannot
                        // read, such as a number of 20 or more digits, lands in the catch and
                        // shows the limit message instead.
                        equivalentRial = AppUtils.formatNumber(Long.toString(Long.parseLong(raw) * rialRate)) + " ریال";
                    } catch (Exception e) {
                        equivalentRial = "مقدار بیش از حد مجاز است.";
                    }

                    equivalentRialView.setText(equivalentRial);
                } else {
                    // An empty field shows zero rial in the view but leaves equivalentRial holding
                    // its previous text.
                    equivalentRialView.setText("۰ ریال");
                }

                pointInput.addTextChangedListener(this);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        };

        pointInput.addTextChangedListener(pointChangeListener);

        payButton = rootView.findViewById(R.id.btnPay);
        payButton.setOnClickListener(this::onPayClicked);

        qrCodeInput = rootView.findViewById(R.id.etQRCode);
        // Touching the QR field toggles the recent-shop list, and losing focus hides it, so the
        // list behaves like a drop-down for this field.
        qrCodeInput.setOnTouchListener((view, motionEvent) -> onQrCodeTouch(view, motionEvent));
        qrCodeInput.setOnFocusChangeListener((view, b) -> onQrCodeFocusChange(view, b));

        scanButton = rootView.findViewById(R.id.btnScan);
        scanButton.setOnClickListener(this::onScanClicked);

        // These stay disabled until populate enables them after a successful GetPaymentInfo.
        qrCodeInput.setEnabled(false);
        scanButton.setEnabled(false);
        payButton.setEnabled(false);

        cardSpinner = rootView.findViewById(R.id.spnCardNumber);

        // Starts the chain; the response fills the spinner and shop list and sets rialRate.
        requestData("GetPaymentInfo");

        return rootView;
    }

    /**
     * Claims the gesture for the list while a finger is down and hands it back to the parent on
     * release. It then forwards every event to the list itself.
     */
    private static boolean onBrandListTouch(View listView, MotionEvent event) {

        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Disallow ScrollView to intercept touch events.
                listView.getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_UP:
                // Allow ScrollView to intercept touch events.
                listView.getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }

        // Handle ListView touch events.
        listView.onTouchEvent(event);
        // Returning true marks the event as consumed, since the list has already handled it in the
        // line above.
        return true;
    }

    /**
     * Hides the shop list so it no longer covers the form. It then runs validation and GetPayment
     * through requestData's connectivity check.
     */
    private void onPayClicked(View view) {

        brandList.setVisibility(View.GONE);
        requestData("GetPayment");
    }

    //function to handle touch event on qrCodeInput item
    private boolean onQrCodeTouch(View v, MotionEvent event) {
        // Only the press toggles the list, so one tap flips it once rather than on every move or
        // release event.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (brandList.getVisibility() != View.VISIBLE) {
                brandList.setVisibility(View.VISIBLE);
            } else {
                brandList.setVisibility(View.GONE);
            }
        }

        // Returning false lets the EditText still handle the touch, so focus and cursor placement
        // work as usual.
        return false;
    }

    private void onQrCodeFocusChange(View view, boolean b) {
        // Hides the list when the field loses focus; gaining focus leaves visibility to the touch
        // handler.
        if (!b) brandList.setVisibility(View.GONE);
    }

    private void onScanClicked(View view) {
        brandList.setVisibility(View.GONE);
        // Check if an app has an access to Camera
        if (AppUtils.hasPermission(context, "CAMERA")) {
            startScan();
        } else {
            new PermissionDialog(context, "جهت استفاده از این قابلیت، اجازه دسترسی به دوربین تلفن همراه شما مورد نیاز می باشد. در" +
                    "صورت موافقت، در مرحله بعد، گزینه Allow را انتخاب نمایید.")
                    .setListener(new DialogReadyCallback() {
                        @Override
                        public void onDialogReady(AlertDialog dialog) {
                            dialog.dismiss();
                            // 2001 is the request code that onRequestPermissionsResult checks
                            // before starting the scan.
                            requestPermissions(new String[]{Manifest.permission.CAMERA}, 2001);
                        }

                        @Override
                        public void onCleared() {
                        }
                    })
                    .show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A denial, or an empty result array, does nothing; pressing scan again repeats the whole
        // check.
        if (requestCode == 2001)
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startScan();
            }
    }

    private void startScan() {
        Intent intent = new Intent(activity, ScanActivity.class);
        // The scanner's answer comes back to onActivityResult tagged with scanRequestCode.
        startActivityForResult(intent, scanRequestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result for the scan carries the code in the "Code" extra, which replaces the QR field
        // text. A null intent leaves the field unchanged. A result for any other request code
        // shows the barcode-read error dialog.
        if (requestCode == scanRequestCode) {
            if (data != null) {
                qrCodeInput.setText(data.getStringExtra("Code"));
            }
        } else
            activity.runOnUiThread(this::showBarcodeReadError);
    }

    private void showBarcodeReadError() {
        // Both listener methods are empty, so the dialog only informs and triggers no retry.
        AppUtils.warningDialog(activity, "خطا در خواندن بارکد", false)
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

    /**
     * Single entry point for the three requests. When connected, it dispatches by action name, and
     * an unknown name does nothing. Offline, the dialog's confirm calls requestData again with the
     * same action, which re-checks connectivity. This repeats until the device is online or the
     * user cancels.
     */
    private void requestData(final String action) {

        if (AppUtils.isConnected()) {
            switch (action) {
                case "GetPaymentInfo":
                    requestPaymentInfo();
                    break;
                case "GetPayment":
                    requestPayment();
                    break;
                case "SetPayment":
                    requestSetPayment();
                    break;
            }

        } else
            AppUtils.noConnectionDialog(context)
                    .setListener(new ConfirmCancelCallback() {
                        @Override
                        public void onConfirm() {
                            switch (action) {
                                case "GetPaymentInfo":
                                    requestData("GetPaymentInfo");
                                    break;
                                case "GetPayment":
                                    requestData("GetPayment");
                                    break;

                                case "SetPayment":
                                    requestData("SetPayment");
                                    break;
                            }
                        }

                        @Override
                        public void onCancel() {
                        }
                    })
                    .show();
    }

    private void requestPaymentInfo() {

        // populate hides this loading indicator again after a successful response.
        AppUtils.showLoading(context, true);

        // Both headers carry small JSON objects: a fixed PrivateKey, and the session token held in
        // AppUtils at the time of the call.
        String authentication = "{\"PrivateKey\" : \"YOUR_PRIVATE_KEY\"}";

        String authorization = "{\"Token\" : \"" + AppUtils.sessionToken + "\"}";

        // Device details from AppUtils are concatenated into the JSON text as they are. The
        // GetPayment and SetPayment bodies start with the same fields.
        String jsonBody = "{" +
                "\"MacAddress\" : \"" + AppUtils.macAddress + "\"," +
                "\"Browser\" : \"" + AppUtils.deviceManufacturer + "\"," +
                "\"BrowserVersion\" : \"" + AppUtils.deviceModel + "\"," +
                "\"OS\" : \"Android\"," +
                "\"OSVersion\" : \"" + AppUtils.osVersion + "\"," +
                "\"Resolution\" : \"" + AppUtils.screenResolution + "\"," +
                "\"IP\" : \"" + AppUtils.ipAddress + "\"" +
                "}";

        RequestBody body = RequestBody.create(AppUtils.JSON_MEDIA_TYPE, jsonBody);

        // On a fresh builder, header and addHeader each add one header, so the request carries
        // exactly Authentication and Authorization.
        Request request = new Request.Builder()
                .url("https://api.club.example/ClubAPI/GetPaymentInfo")
                .header("Authentication", authentication)
                .addHeader("Authorization", authorization)
                .post(body)
                .build();

        // OkHttp calls these methods on a background thread. Every error path offers a retry that
        // goes back through requestData with GetPaymentInfo, so a retry also re-checks
        // connectivity.
        Callback responseCallback = new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                activity.runOnUiThread(this::onRequestFailed);
            }

            private void onRequestFailed() {
                AppUtils.serverErrorDialog(context)
                        .setListener(new ConfirmCancelCallback() {
                            @Override
                            public void onConfirm() {
                                requestData("GetPaymentInfo");
                            }

                            @Override
                            public void onCancel() {
                            }
                        })
                        .show();
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Only a successful HTTP status is parsed; any other status goes to onHttpError.
                if (response.isSuccessful()) {

                    String retrievedValue;
                    int ReturnValue;
                    JSONObject data;
                    JSONArray latestShop;
                    JSONArray cards;

                    try {
                        assert response.body() != null;
                        // The body is read once into a JSON object. Result.ReturnValue selects the
                        // branch below, and Result.ReturnValueMessage is the text shown for
                        // non-zero values. Malformed JSON or a missing key throws here and goes to
                        // onParseFailed.
                        data = new JSONObject(response.body().string());
                        ReturnValue = data.getJSONObject("Result").getInt("ReturnValue");
                        retrievedValue = data.getJSONObject("Result").getString("ReturnValueMessage");

                    } catch (Exception e) {
                        activity.runOnUiThread(this::onParseFailed);
                        return;
                    }

                    // Handle different return values.
                    switch (ReturnValue) {
                        // 0 is the success code. Cards, LatestShop and EquivalentRial must all be
                        // present; if any is missing, the data-failure dialog appears instead.
                        case 0:
                            try {
                                cards = data.getJSONArray("Cards");
                                latestShop = data.getJSONArray("LatestShop");
                                // rialRate is set here, before showData is posted, so it already
                                // holds the new rate when populate enables the point input.
                                rialRate = data.getInt("EquivalentRial");

                            } catch (Exception e) {
                                activity.runOnUiThread(this::onDataFailed);
                                return;
                            }

                            // Refresh View on Main Thread
                            activity.runOnUiThread(() -> showData(cards, latestShop));

                            break;
                        // 3000 and 4000 both pass the server message to AppUtils.showErrorDialog,
                        // which offers no retry, from this callback thread.
                        case 3000:
                            AppUtils.showErrorDialog(activity, retrievedValue);
                            break;
                        case 4000:
                            AppUtils.showErrorDialog(activity, retrievedValue);
                            break;
                        default:
                            // Any other code shows the message in a warning whose confirm repeats
                            // GetPaymentInfo.
                            activity.runOnUiThread(() -> showMessage(retrievedValue));
                            break;
                    }
                } else activity.runOnUiThread(this::onHttpError);
            }

            private void onParseFailed() {
                AppUtils.serverErrorDialog(context)
                        .setListener(new ConfirmCancelCallback() {
                            @Override
                            public void onConfirm() {
                                requestData("GetPaymentInfo");
                            }

                            @Override
                            public void onCancel() {
                            }
                        })
                        .show();
            }

            private void onDataFailed() {
                AppUtils.serverErrorDialog(context)
                        .setListener(new ConfirmCancelCallback() {
                            @Override
                            public void onConfirm() {
                                requestData("GetPaymentInfo");
                            }

                            @Override
                            public void onCancel() {
                            }
                        })
                        .show();
            }

            // Runs on the main thread through runOnUiThread, which is what lets populate touch the
            // views.
            private void showData(JSONArray cards, JSONArray latestShop) {
                populate(cards, latestShop);
            }

            private void showMessage(String message) {
                AppUtils.warningDialog(activity, message, true)
                        .setListener(new ConfirmCancelCallback() {
                            @Override
                            public void onConfirm() {
                                requestData("GetPaymentInfo");
                            }

                            @Override
                            public void onCancel() {
                            }
                        })
                        .show();
            }

            private void onHttpError() {
                AppUtils.serverErrorDialog(context)
                        .setListener(new ConfirmCancelCallback() {
                            @Override
                            public void onConfirm() {
                                requestData("GetPaymentInfo");
                            }

                            @Override
                            public void onCancel() {
                            }
                        })
                        .show();
            }
        };

        // enqueue returns at once; the callback above handles whatever comes back.
        AppUtils.client.newCall(request).enqueue(responseCallback);
    }

    /**
     * Builds the card spinner and shop list from the response arrays, wires brand selection and
     * enables the form. Pay stays disabled when no card was returned, so requestPayment always
     * finds a spinner selection.
     */
    private void populate(JSONArray cards, JSONArray latestShops) {

        ArrayList<CardStatus> cardNumbersList = CardStatus.parseList(cards);
        CardNumberAdapter cardNumbers = new CardNumberAdapter(context, cardNumbersList);
        cardSpinner.setAdapter(cardNumbers);

        // Kept as a raw list, so onBrandSelected casts each item back to BrandQr.
        ArrayList latestShopList = BrandQr.parseList(latestShops);

        ShopListAdapter adapter = new ShopListAdapter(activity, latestShopList);
        brandList.setAdapter(adapter);
        // Brand selected
        brandList.setOnItemClickListener((adapterView, view, position, l) -> onBrandSelected(latestShopList, adapterView, view, position, l));

        // Enable all views (pay only when there is a card to pay from)
        qrCodeInput.setEnabled(true);
        pointInput.setEnabled(true);
        scanButton.setEnabled(true);
        payButton.setEnabled(!cardNumbersList.isEmpty());

        // Ends the loading indicator started in requestPaymentInfo.
        AppUtils.showLoading(context, false);
    }

    /**
     * position indexes latestShopList, the same list given to ShopListAdapter, so the tapped row's
     * qrCode is what fills the field.
     */
    private void onBrandSelected(ArrayList latestShopList, AdapterView<?> adapterView, View view, int position, long l) {
        qrCodeInput.setText(((BrandQr) latestShopList.get(position)).qrCode);
        brandList.setVisibility(View.GONE);
    }

    // Request device for payment process
    private void requestPayment() {
        // Reset errors.
        pointInput.setError(null);
        qrCodeInput.setError(null);

        // Store values.
        point = AppUtils.stripCommas(pointInput.getText().toString());
        // point keeps the comma-stripped text, while qrCode is taken exactly as typed. Both fields
        // are written even when validation fails below, but SetPayment runs only after a later
        // successful GetPayment has stored them again.
        qrCode = qrCodeInput.getText().toString();

        boolean cancel = false;
        View focusView = null;

        // Check if user entered a valid QR code.
        if (TextUtils.isEmpty(qrCode)) {
            qrCodeInput.setError(getString(R.string.error_field_required));
            focusView = qrCodeInput;
            cancel = true;
        } else if (!AppUtils.isValidDigits(qrCode)) {
            qrCodeInput.setError(getString(R.string.error_field_required));
            focusView = qrCodeInput;
            cancel = true;
        }

        // The point field is checked after the QR field. For example, with both fields empty, both
        // errors are set and focus ends on the point field.
        if (TextUtils.isEmpty(point)) {
            pointInput.setError(getString(R.string.error_field_required));
            focusView = pointInput;
            cancel = true;
        } else if (!AppUtils.isValidNumber(point)) {
            pointInput.setError("مقدار اعتبار نامعتبر است");
            focusView = pointInput;
            cancel = true;
        }

        if (cancel) {
            // There was an error; don't attempt the payment and focus the
            // last form field with an error.
            focusView.requestFocus();
        } else {

            AppUtils.showLoading(context, true);

            // The pay button is enabled only when the card list is non-empty, so a selected item
            // exists here. Its type and number are kept for the dialog and for SetPayment.
            CardStatus selectedCardItem = (CardStatus) cardSpinner.getSelectedItem();
            cardType = selectedCardItem.cardType;
            cardNumber = selectedCardItem.cardNo;

            String authentication = "{\"PrivateKey\" : \"YOUR_PRIVATE_KEY\"}";

            String authorization = "{\"Token\" : \"" + AppUtils.sessionToken + "\"}";

            // Same device fields as GetPaymentInfo plus the QR code; point and card number are
            // sent only with SetPayment.
            String jsonBody = "{" +
                    "\"MacAddress\" : \"" + AppUtils.macAddress + "\"," +
                    "\"Browser\" : \"" + AppUtils.deviceManufacturer + "\"," +
                    "\"BrowserVersion\" : \"" + AppUtils.deviceModel + "\"," +
                    "\"OS\" : \"Android\"," +
                    "\"OSVersion\" : \"" + AppUtils.osVersion + "\"," +
                    "\"Resolution\" : \"" + AppUtils.screenResolution + "\"," +
                    "\"IP\" : \"" + AppUtils.ipAddress + "\"," +
                    "\"QRcode\" : \"" + qrCode + "\"" +
                    "}";

            RequestBody body = RequestBody.create(AppUtils.JSON_MEDIA_TYPE, jsonBody);

            Request request = new Request.Builder()
                    .url("https://api.club.example/ClubAPI/GetPayment")
                    .header("Authentication", authentication)
                    .addHeader("Authorization", authorization)
                    .post(body)
                    .build();

            // Mirrors the GetPaymentInfo callback, but every retry here repeats GetPayment. That
            // retry re-reads and re-validates the current form values rather than reusing the
            // earlier ones.
            Callback responseCallback = new Callback() {

                @Override
                public void onFailure(Call call, IOException e) {
                    activity.runOnUiThread(this::onRequestFailed);
                }

                private void onRequestFailed() {
                    AppUtils.serverErrorDialog(context)
                            .setListener(new ConfirmCancelCallback() {
                                @Override
                                public void onConfirm() {
                                    requestData("GetPayment");
                                }

                                @Override
                                public void onCancel() {
                                }
                            })
                            .show();
                }

                @Override
                public void onResponse(Call call, Response response) {
                    if (response.isSuccessful()) {

                        String retrievedValue;
                        int ReturnValue;
                        JSONObject data;

                        try {
                            assert response.body() != null;
                            data = new JSONObject(response.body().string());
                            ReturnValue = data.getJSONObject("Result").getInt("ReturnValue");
                            retrievedValue = data.getJSONObject("Result").getString("ReturnValueMessage");

                        } catch (Exception e) {
                            activity.runOnUiThread(this::onParseFailed);
                            return;
                        }

                        // Handle different return values.
                        switch (ReturnValue) {
                            // Success must include Payment.BrandName and Payment.BrandAgent. They
                            // are stored in fields because showPaymentDialog takes no arguments.
                            case 0:
                                try {
                                    brandName = data.getJSONObject("Payment").getString("BrandName");
                                    brandAgent = data.getJSONObject("Payment").getString("BrandAgent");

                                } catch (Exception e) {
                                    activity.runOnUiThread(this::onBrandParseFailed);
                                    return;
                                }

                                // Run On Main Thread
                                activity.runOnUiThread(this::showPaymentDialog);
                                break;
                            case 3000:
                                AppUtils.showErrorDialog(activity, retrievedValue);
                                break;
                            case 4000:
                                AppUtils.showErrorDialog(activity, retrievedValue);
                                break;
                            default:
                                activity.runOnUiThread(() -> showMessage(retrievedValue));
                                break;
                        }
                    } else activity.runOnUiThread(this::onHttpError);
                }

                private void onParseFailed() {
                    AppUtils.serverErrorDialog(context)
                            .setListener(new ConfirmCancelCallback() {
                                @Override
                                public void onConfirm() {
                                    requestData("GetPayment");
                                }

                                @Override
                                public void onCancel() {
                                }
                            })
                            .show();
                }

                private void onBrandParseFailed() {

                    AppUtils.serverErrorDialog(context)
                            .setListener(new ConfirmCancelCallback() {
                                @Override
                                public void onConfirm() {
                                    requestData("GetPayment");
                                }

                                @Override
                                public void onCancel() {
                                }
                            })
                            .show();
                }

                // Hides the loading shown by requestPayment and shows the values gathered so far.
                // point is formatted again for display, while the stored point stays unformatted
                // for the SetPayment body.
                private void showPaymentDialog() {

                    AppUtils.showLoading(context, false);

                    new PaymentDialog(activity, cardType, cardNumber, AppUtils.formatNumber(point), equivalentRial, brandName, brandAgent)
                            .setListener(new ClickCallback() {
                                // Applying starts SetPayment through requestData, which checks
                                // connectivity again first.
                                @Override
                                public void onApply() {
                                    // Request for payment
                                    requestData("SetPayment");
                                }

                                @Override
                                public void onCancel() {

                                }
                            })
                            .show();
                }

                private void showMessage(String message) {
                    AppUtils.warningDialog(activity, message, true)
                            .setListener(new ConfirmCancelCallback() {
                                @Override
                                public void onConfirm() {
                                    requestData("GetPayment");
                                }

                                @Override
                                public void onCancel() {

                                }
                            })
                            .show();
                }

                private void onHttpError() {
                    AppUtils.serverErrorDialog(context)
                            .setListener(new ConfirmCancelCallback() {
                                @Override
                                public void onConfirm() {
                                    requestData("GetPayment");
                                }

                                @Override
                                public void onCancel() {
                                }
                            })
                            .show();
                }
            };

            AppUtils.client.newCall(request).enqueue(responseCallback);
        }
    }

    /**
     * Reads qrCode, point and cardNumber as stored by requestPayment, not from the views, so edits
     * made after the dialog opened are not sent.
     */
    private void requestSetPayment() {

        AppUtils.showLoading(context, true);

        String authentication = "{\"PrivateKey\" : \"YOUR_PRIVATE_KEY\"}";

        String authorization = "{\"Token\" : \"" + AppUtils.sessionToken + "\"}";

        // point is inserted without quotes, so it goes out as a JSON number; it has already passed
        // AppUtils.isValidNumber. For example, point "1500" with card "X" ends the body with
        // "point" : 1500, "CardNo" : "X".
        String jsonBody = "{" +
                "\"MacAddress\" : \"" + AppUtils.macAddress + "\"," +
                "\"Browser\" : \"" + AppUtils.deviceManufacturer + "\"," +
                "\"BrowserVersion\" : \"" + AppUtils.deviceModel + "\"," +
                "\"OS\" : \"Android\"," +
                "\"OSVersion\" : \"" + AppUtils.osVersion + "\"," +
                "\"Resolution\" : \"" + AppUtils.screenResolution + "\"," +
                "\"IP\" : \"" + AppUtils.ipAddress + "\"," +
                "\"QRcode\" : \"" + qrCode + "\"," +
                "\"point\" : " + point + "," +
                "\"CardNo\" : \"" + cardNumber + "\"" +
                "}";

        RequestBody body = RequestBody.create(AppUtils.JSON_MEDIA_TYPE, jsonBody);

        Request request = new Request.Builder()
                .url("https://api.club.example/ClubAPI/SetPayment")
                .header("Authentication", authentication)
                .addHeader("Authorization", authorization)
                .post(body)
                .build();

        // Every retry here repeats SetPayment with the same stored values. GetPayment retries, by
        // contrast, re-read the form.
        Callback responseCallback = new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                activity.runOnUiThread(this::onRequestFailed);
            }

            private void onRequestFailed() {
                AppUtils.serverErrorDialog(context)
                        .setListener(new ConfirmCancelCallback() {
                            @Override
                            public void onConfirm() {
                                requestData("SetPayment");
                            }

                            @Override
                            public void onCancel() {
                            }
                        })
                        .show();
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (response.isSuccessful()) {

                    String retrievedValue;
                    int ReturnValue;

                    try {
                        assert response.body() != null;
                        JSONObject data = new JSONObject(response.body().string());
                        ReturnValue = data.getJSONObject("Result").getInt("ReturnValue");
                        retrievedValue = data.getJSONObject("Result").getString("ReturnValueMessage");

                    } catch (Exception e) {
                        activity.runOnUiThread(this::onParseFailed);
                        return;
                    }

                    // Handle different return values.
                    switch (ReturnValue) {
                        // Success carries only the message, which the success dialog displays.
                        case 0:
                            // Run On Main Thread
                            activity.runOnUiThread(() -> showSuccess(retrievedValue));
                            break;
                        case 3000:
                            AppUtils.showErrorDialog(activity, retrievedValue);
                            break;
                        case 4000:
                            AppUtils.showErrorDialog(activity, retrievedValue);
                            break;
                        default:
                            activity.runOnUiThread(() -> showMessage(retrievedValue));
                            break;
                    }
                } else activity.runOnUiThread(this::onHttpError);
            }

            private void onParseFailed() {
                AppUtils.serverErrorDialog(context)
                        .setListener(new ConfirmCancelCallback() {
                            @Override
                            public void onConfirm() {
                                requestData("SetPayment");
                            }

                            @Override
                            public void onCancel() {
                            }
                        })
                        .show();
            }

            // Hides the loading indicator, then shows the server's message with the success icon.
            private void showSuccess(String retrievedValue) {

                AppUtils.showLoading(context, false);

                new MessageDialog(activity, R.drawable.ic_successful, retrievedValue, false, true)
                        .setListener(new ConfirmCancelCallback() {
                            @Override
                            public void onConfirm() {
                            }

                            @Override
                            public void onCancel() {
                                // Cancelling selects the payment item in the bottom navigation
                                // that AppUtils holds.
                                AppUtils.bottomNavigation.setSelectedItemId(R.id.nav_payment);
                            }
                        })
                        .show();
            }

            private void showMessage(String message) {
                AppUtils.warningDialog(activity, message, true)
                        .setListener(new ConfirmCancelCallback() {
                            @Override
                            public void onConfirm() {
                                // Confirming sends SetPayment again with the same qrCode, point
                                // and cardNumber.
                                requestData("SetPayment");
                            }

                            @Override
                            public void onCancel() {
                            }
                        })
                        .show();
            }

            private void onHttpError() {
                AppUtils.serverErrorDialog(context)
                        .setListener(new ConfirmCancelCallback() {
                            @Override
                            public void onConfirm() {
                                requestData("SetPayment");
                            }

                            @Override
                            public void onCancel() {
                            }
                        })
                        .show();
            }
        };

        // enqueue returns at once; the callback above shows the result or offers a retry.
        AppUtils.client.newCall(request).enqueue(responseCallback);
    }
}
