/*
 * Lets the user choose start and end cities and entry and exit dates for travel insurance, then
 * submits that request to the server. When the view is created it fetches the city list. Once that
 * succeeds, both spinners are filled and the buy button is enabled. Tapping a date field opens a
 * Persian date picker that writes a zero-padded date into the field. Pressing buy validates the
 * form, stores the dates and city ids in fields, and asks for confirmation before posting the
 * purchase. Both network calls go through performAction, which checks connectivity first, and
 * every failure dialog retries the same action.
 */
package norrovan.pki.ParhamKish.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.RequestBody;

import java.io.IOException;
import java.util.ArrayList;

import norrovan.pki.ParhamKish.R;
import norrovan.pki.ParhamKish.adapter.CitySpinnerAdapter;
import norrovan.pki.ParhamKish.callbacks.ConfirmCancelCallback;
import norrovan.pki.ParhamKish.dialog.MessageDialog;
import norrovan.pki.ParhamKish.dialog.TravelInsuranceDialog;
import norrovan.pki.ParhamKish.callbacks.PreviousNextCallback;
import norrovan.pki.ParhamKish.model.City;
import norrovan.pki.ParhamKish.others.AppUtils;
import norrovan.pki.ParhamKish.others.PersianDatePicker.DatePickerListener;
import norrovan.pki.ParhamKish.others.PersianDatePicker.PersianDatePickerBuilder;
import norrovan.pki.ParhamKish.others.PersianDatePicker.date.PersianDate;

import org.json.JSONArray;
import org.json.JSONObject;

public class BuyTravelInsuranceFragment extends Fragment {
    /**
     * Captured in onCreateView and used later by the network callbacks and dialogs, including to
     * post work back from OkHttp worker threads through runOnUiThread.
     */
    private Activity activity;
    private Context context;
    /**
     * Kept as a field so showCities can look up the spinners after the asynchronous city load
     * finishes.
     */
    View rootView;

    /**
     * Assigned only in showCities, so they stay null until the city list has loaded; the disabled
     * buy button keeps submitForm from reading them earlier.
     */
    private Spinner startCitySpinner, endCitySpinner;
    private EditText startDateInput, endDateInput;
    private Button buyButton;

    /**
     * Written by submitForm after validation and read by submitPurchase to build the request body,
     * so a retried "buy" resends the last confirmed values rather than re-reading the form.
     */
    private String enterDate, exitDate;
    private int startCityId, endCityId;

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_buy_travel_insurance, container, false);
        activity = getActivity();
        context = getContext();

        startDateInput = rootView.findViewById(R.id.etDateIn);
        startDateInput.setOnTouchListener((v, event) -> onStartDateTouch(v, event));

        endDateInput = rootView.findViewById(R.id.etDateOut);
        endDateInput.setOnTouchListener((v, event) -> onEndDateTouch(v, event));

        buyButton = rootView.findViewById(R.id.btnBuy);
        // Stays disabled until showCities enables it, which guarantees the spinners exist and have
        // an adapter before submitForm casts their selected items.
        buyButton.setEnabled(false);
        buyButton.setOnClickListener(this::onBuyClicked);

        // Starts the city fetch at once; the result arrives asynchronously and ends in showCities
        // or an error dialog.
        performAction("GetInfo");

        return rootView;
    }

    /**
     * The picker opens only on ACTION_UP, so one tap opens one picker rather than one per down or
     * move event. Returning false leaves the event unconsumed, so the EditText still gets its
     * normal touch handling.
     */
    private boolean onStartDateTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP)
            new PersianDatePickerBuilder(activity)
                    .setTodayVisible(true).setMinYear(-1).setMaxYear(1300)
                    .setListener(new DatePickerListener() {
                        @Override
                        public void onDateSelected(PersianDate date) {
                            String dd = Integer.toString(date.getDay());
                            String mm = Integer.toString(date.getMonth());

                            // Pads single-digit values: a month of 3 and a day of 7 become "03"
                            // and "07", so the text ends in "/03/07" after the unpadded year.
                            if (dd.length() == 1) dd = "0" + dd;
                            if (mm.length() == 1) mm = "0" + mm;

                            String date_ = date.getYear() + "/" + mm + "/" + dd;
                            startDateInput.setText(date_);
                        }

                        @Override
                        public void onDateCleared() {
                            // Clearing empties the field, which submitForm then reports as a
                            // required-field error.
                            startDateInput.setText("");
                        }

                        @Override
                        public void onDismissed() {
                        }
                    }).show();
        return false;
    }

    /**
     * Same flow as onStartDateTouch, except the chosen or cleared date goes into the end date
     * field.
     */
    private boolean onEndDateTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP)
            new PersianDatePickerBuilder(activity)
                    .setTodayVisible(true).setMinYear(-1).setMaxYear(1300)
                    .setListener(new DatePickerListener() {
                        @Override
                        public void onDateSelected(PersianDate date) {
                            String dd = Integer.toString(date.getDay());
                            String mm = Integer.toString(date.getMonth());

                            if (dd.length() == 1) dd = "0" + dd;
                            if (mm.length() == 1) mm = "0" + mm;

                            String date_ = date.getYear() + "/" + mm + "/" + dd;
                            endDateInput.setText(date_);
                        }

                        @Override
                        public void onDateCleared() {
                            endDateInput.setText("");
                        }

                        @Override
                        public void onDismissed() {
                        }
                    }).show();
        return false;
    }

    private void onBuyClicked(View v) {
        submitForm();
    }

    /**
     * Dispatches on the action string: "GetInfo" loads cities, "buy" posts the purchase, and any
     * other string does nothing. When offline, it shows a no-connection dialog instead.
     */
    private void performAction(final String action) {
        if (AppUtils.isConnected()) {
            if (action.equals("GetInfo"))
                loadCities();
            else if (action.equals("buy"))
                submitPurchase();
        } else {
            AppUtils.noConnectionDialog(context).setListener(new ConfirmCancelCallback() {
                @Override
                public void onConfirm() {
                    // Confirm re-enters performAction with the same action, so connectivity is
                    // checked again and the dialog reappears while still offline; cancel leaves
                    // the screen as it is.
                    if (action.equals("GetInfo"))
                        performAction("GetInfo");
                    else if (action.equals("buy"))
                        performAction("buy");
                }

                @Override
                public void onCancel() {

                }
            }).show();
        }
    }

    private void loadCities() {
        // The loading indicator shown here is turned off in showCities once the list is displayed.
        AppUtils.showLoading(context, true);

        // The session token is wrapped in a one-field JSON object and sent as the Authorization
        // header, alongside a fixed Authentication header.
        final String authToken = "{\"Token\" : " + "\"" + AppUtils.sessionToken + "\"}";
        // The body describes the device from values held in AppUtils and is built by string
        // concatenation rather than through JSONObject.
        String jsonData = "{\"MacAddress\" : " + "\"" + AppUtils.macAddress + "\"," +
                "\"Browser\" : " + "\"" + AppUtils.deviceManufacturer + "\"," +
                "\"BrowserVersion\" : " + "\"" + AppUtils.deviceModel + "\"," +
                "\"OS\" : \"Android\"," +
                "\"OSVersion\" : " + "\"" + AppUtils.osVersion + "\"," +
                "\"Resolution\" : " + "\"" + AppUtils.screenResolution + "\"," +
                "\"IP\" : " + "\"" + AppUtils.ipAddress + "\"}";

        RequestBody body = RequestBody.create(AppUtils.JSON_MEDIA_TYPE, jsonData);
        Request request = new Request.Builder()
                .url("https://api.service.example/GeneralAPI/GetCitysTravelInsurance")
                .header("Authentication", "{\"PrivateKey\" : \"YOUR_PRIVATE_KEY\"}")
                .addHeader("Authorization", authToken)
                .post(body).build();

        // enqueue returns immediately, and OkHttp calls back on a worker thread, which is why
        // every piece of UI work below is posted with runOnUiThread.
        AppUtils.client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                activity.runOnUiThread(() -> {
                    showConnectionError();
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (response.isSuccessful()) {
                    final int ReturnValue;
                    final String ReturnValueMessage;
                    final JSONObject jsonObject;
                    // Any failure reading the body, or a missing Result, ReturnValue or
                    // ReturnValueMessage, lands in the catch block, shows the parse error dialog
                    // and returns. The switch therefore only runs with both values assigned.
                    try {
                        assert response.body() != null;
                        jsonObject = new JSONObject(response.body().string());
                        ReturnValue = jsonObject.getJSONObject("Result").getInt("ReturnValue");
                        ReturnValueMessage = jsonObject.getJSONObject("Result").getString("ReturnValueMessage");
                    } catch (final Exception e) {
                        activity.runOnUiThread(() -> showParseError());
                        return;
                    }

                    // ReturnValue 0 hands the parsed object to handleCities. Values 3000 and 4000
                    // pass the server message to AppUtils.showErrorDialog. Any other value shows
                    // the message in a warning whose confirm reloads the cities.
                    switch (ReturnValue) {
                        case 0:
                            activity.runOnUiThread(() -> handleCities(jsonObject));
                            break;
                        case 3000: {
                            AppUtils.showErrorDialog(activity, ReturnValueMessage);
                            break;
                        }
                        case 4000: {
                            AppUtils.showErrorDialog(activity, ReturnValueMessage);
                            break;
                        }
                        default:
                            activity.runOnUiThread(() -> showMessage(ReturnValueMessage));
                    }
                } else {
                    // A non-2xx HTTP status skips parsing entirely and offers a retry.
                    activity.runOnUiThread(() -> showResponseError());
                }
            }

            // Runs on the UI thread because it is posted from onResponse; a missing or malformed
            // CitysTravelInsurance array shows the JSON error dialog instead of filling the
            // spinners.
            private void handleCities(JSONObject obj) {
                try {
                    JSONArray jsonArray = obj.getJSONArray("CitysTravelInsurance");
                    showCities(jsonArray);
                } catch (Exception e) {
                    activity.runOnUiThread(() -> showJsonError());
                }
            }

            // Each error helper in this callback shows the server error dialog, whose confirm
            // calls performAction("GetInfo") so connectivity is re-checked before reloading;
            // cancel does nothing.
            private void showParseError() {
                AppUtils.serverErrorDialog(context).setListener(new ConfirmCancelCallback() {
                    @Override
                    public void onConfirm() {
                        performAction("GetInfo");
                    }

                    @Override
                    public void onCancel() {

                    }
                }).show();
            }

            private void showConnectionError() {
                AppUtils.serverErrorDialog(context).setListener(new ConfirmCancelCallback() {
                    @Override
                    public void onConfirm() {
                        performAction("GetInfo");
                    }

                    @Override
                    public void onCancel() {

                    }
                }).show();
            }

            private void showResponseError() {
                AppUtils.serverErrorDialog(context).setListener(new ConfirmCancelCallback() {
                    @Override
                    public void onConfirm() {
                        performAction("GetInfo");
                    }

                    @Override
                    public void onCancel() {

                    }
                }).show();
            }

            private void showJsonError() {
                AppUtils.serverErrorDialog(context).setListener(new ConfirmCancelCallback() {
                    @Override
                    public void onConfirm() {
                        performAction("GetInfo");
                    }

                    @Override
                    public void onCancel() {

                    }
                }).show();
            }

            // Shows the server message as a warning; confirming retries the whole city load.
            private void showMessage(String message) {
                AppUtils.warningDialog(getActivity(), message, true).setListener(new ConfirmCancelCallback() {
                    @Override
                    public void onConfirm() {
                        performAction("GetInfo");
                    }

                    @Override
                    public void onCancel() {

                    }
                }).show();
            }
        });
    }

    /**
     * The spinners are looked up here rather than in onCreateView, so they are assigned only once
     * data is available.
     */
    private void showCities(JSONArray array) {
        startCitySpinner = rootView.findViewById(R.id.spnCityStart);
        endCitySpinner = rootView.findViewById(R.id.spnCityEnd);

        try {
            // Failures setting the background are ignored, so the spinners still get their
            // adapter.
            startCitySpinner.setBackground(getResources().getDrawable(R.drawable.bg_spinner));
            endCitySpinner.setBackground(getResources().getDrawable(R.drawable.bg_spinner));
        } catch (Exception ignored) {
        }

        ArrayList<City> cities = City.parseList(array);
        // One adapter instance is shared by both spinners, so they list the same cities in the
        // same order.
        CitySpinnerAdapter adapter = new CitySpinnerAdapter(cities);
        startCitySpinner.setAdapter(adapter);
        endCitySpinner.setAdapter(adapter);

        // Enabling buy here is what allows submitForm to run, and only after both spinners hold
        // the adapter.
        buyButton.setEnabled(true);
        AppUtils.showLoading(context, false);
    }

    private void submitForm() {
        // Clears errors from the previous attempt so only the current failures are shown.
        startDateInput.setError(null);
        endDateInput.setError(null);
        enterDate = startDateInput.getText().toString();
        exitDate = endDateInput.getText().toString();

        // focusView is overwritten by every failing check, so it ends up pointing at the last
        // field that failed.
        View focusView = null;
        boolean cancel = false;

        // ====================================================================
        // Validate user data
        if (TextUtils.isEmpty(exitDate)) {
            endDateInput.setError(getString(R.string.error_field_required));
            focusView = endDateInput;
            cancel = true;
        } else if (!AppUtils.isValidDate(exitDate)) {
            endDateInput.setError(getString(R.string.error_invalid_date));
            focusView = endDateInput;
            cancel = true;
        }

        // The start date is checked after the end date, so if both fail, focus lands on the start
        // date field.
        if (TextUtils.isEmpty(enterDate)) {
            startDateInput.setError(getString(R.string.error_field_required));
            focusView = startDateInput;
            cancel = true;
        } else if (!AppUtils.isValidDate(enterDate)) {
            startDateInput.setError(getString(R.string.error_invalid_date));
            focusView = startDateInput;
            cancel = true;
        }
        // ====================================================================

        if (cancel) {
            // focusView is non-null here because every branch that sets cancel also sets
            // focusView.
            focusView.requestFocus();
        } else {
            City startCity, endCity;

            // Selected items are cast to City; the id of -1 checked below stops submission for
            // that spinner.
            startCity = (City) startCitySpinner.getSelectedItem();
            endCity = (City) endCitySpinner.getSelectedItem();

            startCityId = startCity.cityId;
            endCityId = endCity.cityId;

            // A cityId of -1 blocks submission by showing a warning dialog and moving focus to
            // that spinner; the start city is checked before the end city.
            if (startCityId == -1) {
                AppUtils.warningDialog(getActivity(), "لطفا شهر مبدا را انتخاب نمایید", false).show();
                startCitySpinner.requestFocus();
            } else if (endCityId == -1) {
                AppUtils.warningDialog(getActivity(), "لطفا شهر مقصد را انتخاب نمایید", false).show();
                endCitySpinner.requestFocus();
            } else {
                // The confirmation dialog shows both city names and dates. Only onYes continues,
                // and it goes through performAction, so connectivity is checked before posting.
                // onNo leaves the form and the stored fields untouched.
                new TravelInsuranceDialog(context, startCity.cityName, endCity.cityName, enterDate, exitDate)
                        .setListener(new PreviousNextCallback() {
                            @Override
                            public void onYes() {
                                performAction("buy");
                            }

                            @Override
                            public void onNo() {
                            }
                        }).show();
            }
        }
    }

    /**
     * Reads startCityId, endCityId, enterDate and exitDate set by submitForm, so it must only run
     * after a confirmed submitForm.
     */
    private void submitPurchase() {
        AppUtils.showLoading(context, true);

        final String authToken = "{\"Token\" : " + "\"" + AppUtils.sessionToken + "\"}";
        String jsonData = "{\"MacAddress\" : " + "\"" + AppUtils.macAddress + "\"," +
                "\"Browser\" : " + "\"" + AppUtils.deviceManufacturer + "\"," +
                "\"BrowserVersion\" : " + "\"" + AppUtils.deviceModel + "\"," +
                "\"OS\" : \"Android\"," +
                "\"OSVersion\" : " + "\"" + AppUtils.osVersion + "\"," +
                "\"Resolution\" : " + "\"" + AppUtils.screenResolution + "\"," +
                "\"IP\" : " + "\"" + AppUtils.ipAddress + "\"," +
                "\"StartingCity\" : " + startCityId + "," +
                "\"DestinationCity\" : " + endCityId + "," +
                "\"DateEnter\" : " + "\"" + enterDate + "\"," +
                "\"DateExit\" : " + "\"" + exitDate + "\"}";

        RequestBody body = RequestBody.create(AppUtils.JSON_MEDIA_TYPE, jsonData);
        Request request = new Request.Builder()
                .url("https://api.service.example/GeneralAPI/SetRequestTravelInsurance")
                .header("Authentication", "{\"PrivateKey\" : \"YOUR_PRIVATE_KEY\"}")
                .addHeader("Authorization", authToken)
                .post(body).build();

        // Threading is the same as in loadCities: callbacks arrive off the UI thread and post
        // their dialogs back to it.
        AppUtils.client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                activity.runOnUiThread(() -> {
                    showConnectionError();
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (response.isSuccessful()) {
                    final int ReturnValue;
                    final String ReturnValueMessage;
                    try {
                        assert response.body() != null;
                        final JSONObject jsonObject = new JSONObject(response.body().string());
                        ReturnValue = jsonObject.getJSONObject("Result").getInt("ReturnValue");
                        ReturnValueMessage = jsonObject.getJSONObject("Result").getString("ReturnValueMessage");
                    } catch (final Exception e) {
                        activity.runOnUiThread(() -> showParseError());
                        return;
                    }

                    // ReturnValue 0 shows the server message as a success dialog. The other codes
                    // are handled as in loadCities, but their retries call performAction("buy").
                    switch (ReturnValue) {
                        case 0:
                            activity.runOnUiThread(() -> showSuccess(ReturnValueMessage));
                            break;
                        case 3000: {
                            AppUtils.showErrorDialog(activity, ReturnValueMessage);
                            break;
                        }
                        case 4000: {
                            AppUtils.showErrorDialog(activity, ReturnValueMessage);
                            break;
                        }
                        default:
                            activity.runOnUiThread(() -> showMessage(ReturnValueMessage));
                    }
                } else {
                    activity.runOnUiThread(() -> showResponseError());
                }
            }

            // Each retry here calls performAction("buy"), which resends the stored field values
            // without re-validating the form or asking for confirmation again.
            private void showParseError() {
                AppUtils.serverErrorDialog(context).setListener(new ConfirmCancelCallback() {
                    @Override
                    public void onConfirm() {
                        performAction("buy");
                    }

                    @Override
                    public void onCancel() {

                    }
                }).show();
            }

            private void showConnectionError() {
                AppUtils.serverErrorDialog(context).setListener(new ConfirmCancelCallback() {
                    @Override
                    public void onConfirm() {
                        performAction("buy");
                    }

                    @Override
                    public void onCancel() {

                    }
                }).show();
            }

            private void showResponseError() {
                AppUtils.serverErrorDialog(context).setListener(new ConfirmCancelCallback() {
                    @Override
                    public void onConfirm() {
                        performAction("buy");
                    }

                    @Override
                    public void onCancel() {

                    }
                }).show();
            }

            private void showMessage(String message) {
                AppUtils.warningDialog(getActivity(), message, true).setListener(new ConfirmCancelCallback() {
                    @Override
                    public void onConfirm() {
                        performAction("buy");
                    }

                    @Override
                    public void onCancel() {

                    }
                }).show();
            }

            // Cancelling the success dialog finishes the host activity, and confirm does nothing.
            // The loading indicator started by submitPurchase is hidden here, after the dialog is
            // shown.
            private void showSuccess(String message) {
                new MessageDialog(activity, R.drawable.ic_successful, message, false, true).setListener(new ConfirmCancelCallback() {
                    @Override
                    public void onConfirm() {
                    }

                    @Override
                    public void onCancel() {
                        activity.finish();
                    }
                }).show();

                AppUtils.showLoading(context, false);
            }
        });
    }
}
