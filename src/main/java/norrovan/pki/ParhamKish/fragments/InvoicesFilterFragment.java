/*
 * Collects filter choices for an invoice search, namely a card plus either the top-10 mode or a
 * Jalali date range, and opens DetailActivity with them. onCreateView wires the search-type radio
 * group, two touch-opened Persian date pickers and the search button, then runs the GetCards
 * action, which posts to the GetCardList endpoint and fills the card spinner. The search button
 * stays disabled until showCards has set a spinner adapter holding at least one card, and
 * submitSearch relies on that when it casts the selected item. runAction is the entry point for
 * both actions: it checks connectivity and routes the action string to loadCards or submitSearch,
 * and each retry dialog re-enters through it.
 */
package norrovan.pki.ParhamKish.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.IOException;
import java.util.ArrayList;

import norrovan.pki.ParhamKish.R;
import norrovan.pki.ParhamKish.activity.DetailActivity;
import norrovan.pki.ParhamKish.adapter.CardNumberAdapter;
import norrovan.pki.ParhamKish.callbacks.ConfirmCancelCallback;
import norrovan.pki.ParhamKish.model.CardStatus;
import norrovan.pki.ParhamKish.others.AppUtils;
import norrovan.pki.ParhamKish.others.PersianDatePicker.DatePickerListener;
import norrovan.pki.ParhamKish.others.PersianDatePicker.PersianDatePickerBuilder;
import norrovan.pki.ParhamKish.others.PersianDatePicker.date.PersianDate;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The view fields are shared by onCreateView, the date pickers, the network callback and
 * submitSearch.
 */
public class InvoicesFilterFragment extends Fragment {

    /**
     * Kept so onSearchTypeChanged can find the date row after creation.
     */
    View rootView;
    private Activity activity;
    private Context context;

    /**
     * These hold picker output as year/MM/dd text, or are empty after a clear or a switch to
     * top-10 mode.
     */
    private EditText toDateEditText;
    private EditText fromDateEditText;
    private Spinner spinnerCard;
    /**
     * Its enabled state is set only by showCards, from whether any card was loaded.
     */
    private Button searchBtn;
    /**
     * Both radio buttons are read at search time: the date one decides whether to validate, the
     * top-10 one becomes the IsHighestTransactions extra.
     */
    private RadioButton top10RadioButton;
    private RadioButton dateRadioButton;

    /**
     * The lint rule is suppressed because the touch listeners below never call performClick.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_invoices_filter, container, false);
        activity = getActivity();
        context = getContext();

        // Determine search type
        top10RadioButton = (RadioButton) rootView.findViewById(R.id.rbTop10);
        dateRadioButton = (RadioButton) rootView.findViewById(R.id.rbDate);

        // Determine from date jalali
        fromDateEditText = (EditText) rootView.findViewById(R.id.etFromDate);
        // The listener opens the picker on each touch release instead of letting the keyboard edit
        // the field.
        fromDateEditText.setOnTouchListener(this::openFromDatePicker);

        // Determine to date jalali
        toDateEditText = (EditText) rootView.findViewById(R.id.etToDate);
        toDateEditText.setOnTouchListener(this::openToDatePicker);

        // Change visibility of date fields according to search type
        RadioGroup searchTypeRadioGroup = (RadioGroup) rootView.findViewById(R.id.rgSearchType);
        searchTypeRadioGroup.setOnCheckedChangeListener(this::onSearchTypeChanged);

        // Action of search button
        searchBtn = (Button) rootView.findViewById(R.id.btnSearch);
        // Disabled first so no search can start before the spinner holds CardStatus items.
        searchBtn.setEnabled(false);
        searchBtn.setOnClickListener(this::onSearchClick);

        // Make card spinner with data from the server
        spinnerCard = (Spinner) rootView.findViewById(R.id.spnCardNumber);
        // Card loading starts as soon as the view is built, with its own connectivity check.
        runAction("GetCards");

        return rootView;
    }

    /**
     * Each ACTION_UP opens a new picker; returning false lets the EditText still handle the touch
     * itself.
     */
    private boolean openFromDatePicker(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP)
            new PersianDatePickerBuilder(activity)
                    .setClearButtonVisible(true)
                    .setMaxYear(-1)
                    .setMinYear(1300)
                    .setListener(new DatePickerListener() {
                        @Override
                        public void onDateSelected(PersianDate persianDate) {
                            // Day and month are zero-padded to two digits, so a day of 5 becomes
                            // "05" while 12 stays "12".
                            String day = Integer.toString(persianDate.getDay());
                            String month = Integer.toString(persianDate.getMonth());
                            if (day.length() == 1)
                                day = "0" + day;
                            if (month.length() == 1)
                                month = "0" + month;
                            String myDate = persianDate.getYear() + "/" + month + "/" + day;
                            fromDateEditText.setText(myDate);
                        }

                        @Override
                        public void onDateCleared() {
                            // An empty field is later flagged as required by submitSearch when the
                            // date mode is on.
                            fromDateEditText.setText("");
                        }

                        @Override
                        public void onDismissed() {
                        }
                    })
                    .show();
        return false;
    }

    /**
     * Same picker setup as openFromDatePicker, but the result is written to the to-date field.
     */
    private boolean openToDatePicker(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP)
            new PersianDatePickerBuilder(activity)
                    .setClearButtonVisible(true)
                    .setMaxYear(-1)
                    .setMinYear(1300)
                    .setListener(new DatePickerListener() {
                        @Override
                        public void onDateSelected(PersianDate persianDate) {
                            String day = Integer.toString(persianDate.getDay());
                            String month = Integer.toString(persianDate.getMonth());
                            if (day.length() == 1)
                                day = "0" + day;
                            if (month.length() == 1)
                                month = "0" + month;
                            String myDate = persianDate.getYear() + "/" + month + "/" + day;
                            toDateEditText.setText(myDate);
                        }

                        @Override
                        public void onDateCleared() {
                            toDateEditText.setText("");
                        }

                        @Override
                        public void onDismissed() {
                        }
                    })
                    .show();
        return false;
    }

    /**
     * i is the id of the newly checked button; top-10 clears the date text and errors and hides
     * the date row, while any other id shows it.
     */
    private void onSearchTypeChanged(RadioGroup radioGroup, int i) {
        LinearLayout llDate = (LinearLayout) rootView.findViewById(R.id.llDate);
        if (i == R.id.rbTop10) {
            fromDateEditText.setError(null);
            toDateEditText.setError(null);
            fromDateEditText.setText("");
            toDateEditText.setText("");
            llDate.setVisibility(View.GONE);
        } else llDate.setVisibility(View.VISIBLE);
    }

    /**
     * The View parameter is unused; searching goes through runAction so connectivity is checked
     * first.
     */
    private void onSearchClick(View View) {
        runAction("Search");
    }

    /**
     * Only "GetCards" and "Search" are recognised; any other string does nothing when connected.
     */
    private void runAction(final String action) {

        if (AppUtils.isConnected()) {
            if (action.equals("GetCards")) loadCards();
            else if (action.equals("Search")) submitSearch();
        }
        else AppUtils.noConnectionDialog(getContext()).setListener(new ConfirmCancelCallback() {
            // Confirm runs the same action again through runAction, so connectivity is re-checked
            // and the dialog may reappear.
            @Override
            public void onConfirm() {
                if (action.equals("GetCards")) runAction("GetCards");
                else if (action.equals("Search")) runAction("Search");
            }

            @Override
            public void onCancel() {
            }
        }).show();
    }

    /**
     * The loading indicator is hidden only at the end of showCards.
     */
    private void loadCards() {
        AppUtils.showLoading(getContext(), true);

        final String authJson = "{\"Token\" : \"" + AppUtils.sessionToken + "\"}";
        // The same device-info body as other requests, plus IsActive set to 1.
        final String bodyJson = "{\"MacAddress\" : \"" + AppUtils.macAddress + "\"," + "\"Browser\" : \"" + AppUtils.deviceManufacturer + "\"," + "\"BrowserVersion\" : \"" + AppUtils.deviceModel + "\"," + "\"OS\" : \"Android\"," + "\"OSVersion\" : \"" + AppUtils.osVersion + "\"," + "\"Resolution\" : \"" + AppUtils.screenResolution + "\"," + "\"IP\" : \"" + AppUtils.ipAddress + "\"," + "\"IsActive\" : 1}";
        RequestBody body = RequestBody.create(AppUtils.JSON_MEDIA_TYPE, bodyJson);
        // header() sets Authentication and addHeader() appends Authorization, so both JSON-valued
        // headers are sent.
        Request request = new Request.Builder().url("https://api.loyalty.example/ClubAPI/GetCardList").header("Authentication", "{\"PrivateKey\" : \"YOUR_PRIVATE_KEY\"}").addHeader("Authorization", authJson).post(body).build();
        // Its methods run on an OkHttp worker thread; views are touched only through
        // runOnUiThread.
        Callback callback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                activity.runOnUiThread(this::retryOnFailure);
            }

            @Override
            public void onResponse(Call call, Response response) {
                int returnValue;
                // Non-2xx statuses go to retryOnNoResponse; a body that is not JSON or lacks
                // Result goes to retryOnParseError.
                if (response.isSuccessful()) {
                    final JSONObject responseJson;
                    String returnMessage;
                    try {
                        assert response.body() != null;
                        responseJson = new JSONObject(response.body().string());
                        returnValue = responseJson.getJSONObject("Result").getInt("ReturnValue");
                        returnMessage = responseJson.getJSONObject("Result").getString("ReturnValueMessage");
                    } catch (Exception e) {
                        activity.runOnUiThread(this::retryOnParseError);
                        return;
                    }

                    // 0 fills the spinner, 3000 and 4000 show the server message with no retry,
                    // and any other code shows it with a retry that reloads the cards.
                    switch (returnValue) {
                        case 0: // Successful response : Fetch result and Close dialog
                            JSONArray cardArray;
                            try {
                                // A missing or non-array Cards field counts as invalid data and
                                // gets its own retry dialog.
                                cardArray = responseJson.getJSONArray("Cards");
                            } catch (Exception e) {
                                activity.runOnUiThread(this::retryOnInvalidData);
                                return;
                            }

                            // Posted to the UI thread because showCards changes the spinner
                            // adapter and the button state.
                            activity.runOnUiThread(() -> showCards(cardArray));
                            break;


                        case 3000:
                        case 4000:
                            AppUtils.showErrorDialog(activity, returnMessage);
                            break;

                        default: // Show message & Call again
                            activity.runOnUiThread(() -> this.showMessage(returnMessage));
                            break;
                    }
                } else { // No response
                    activity.runOnUiThread(this::retryOnNoResponse);
                }
            }

            // An empty Cards array still sets an empty adapter but leaves search disabled, which
            // keeps the later cast in submitSearch from seeing a null item.
            private void showCards(JSONArray cardArray) {

                ArrayList<CardStatus> cards = CardStatus.parseList(cardArray);
                CardNumberAdapter cardNumberAdapter = new CardNumberAdapter(context, cards);
                spinnerCard.setAdapter(cardNumberAdapter);
                searchBtn.setEnabled(!cards.isEmpty());
                // Progress is hidden only here, after the adapter is set and search is enabled (if there is a card).
                AppUtils.showLoading(context, false);
            }

            // Confirm reloads the card list, not the search.
            private void showMessage(String message) {
                AppUtils.warningDialog(activity, message, true).setListener(new ConfirmCancelCallback() {
                    @Override
                    public void onConfirm() {
                        runAction("GetCards");
                    }

                    @Override
                    public void onCancel() {
                    }
                })
                        .show();
            }

            // Each retry method here reloads the cards; they differ only in the failure that
            // triggers them.
            private void retryOnFailure() {
                AppUtils.serverErrorDialog(context).setListener(new ConfirmCancelCallback() {
                    @Override
                    public void onConfirm() {
                        runAction("GetCards");
                    }

                    @Override
                    public void onCancel() {
                    }
                }).show();
            }
            // Used when the body is not JSON or lacks Result.ReturnValue or its message.
            private void retryOnParseError() {
                AppUtils.serverErrorDialog(context).setListener(new ConfirmCancelCallback() {
                    @Override
                    public void onConfirm() {
                        runAction("GetCards");
                    }

                    @Override
                    public void onCancel() {
                    }
                }).show();
            }
            // Used when Result parsed but Cards is missing or not an array.
            private void retryOnInvalidData() {
                AppUtils.serverErrorDialog(context).setListener(new ConfirmCancelCallback() {
                    @Override
                    public void onConfirm() {
                        runAction("GetCards");
                    }

                    @Override
                    public void onCancel() {
                    }
                }).show();
            }
            // Used for HTTP responses outside the 2xx range.
            private void retryOnNoResponse() {
                AppUtils.serverErrorDialog(context).setListener(new ConfirmCancelCallback() {
                    @Override
                    public void onConfirm() {
                        runAction("GetCards");
                    }

                    @Override
                    public void onCancel() {
                    }
                }).show();
            }
        };
        // enqueue returns at once, so onCreateView finishes before the cards arrive.
        AppUtils.client.newCall(request).enqueue(callback); // call endpoint
    }

    /**
     * start and end stay null in top-10 mode and are then sent as "0000/00/00".
     */
    private void submitSearch() {
        String start = null;
        String end = null;

        if (dateRadioButton.isChecked()) {
            boolean cancel = false;
            // Reset errors.
            toDateEditText.setError(null);
            fromDateEditText.setError(null);
            View focusView = null;
            // Both fields are checked before returning, so both errors show together; the
            // from-date check runs last, so focus lands on it when both fail, for example an empty
            // to-date and an invalid from-date.
            end = toDateEditText.getText().toString();
            start = fromDateEditText.getText().toString();

            // Check for a valid 'to' date.
            if (TextUtils.isEmpty(end)) {
                toDateEditText.setError(getString(R.string.error_field_required));
                focusView = toDateEditText;
                cancel = true;
            } else if (!AppUtils.isValidDate(end)) {
                toDateEditText.setError(getString(R.string.error_invalid_date));
                focusView = toDateEditText;
                cancel = true;
            }

            // Check for a valid 'from' date.
            if (TextUtils.isEmpty(start)) {
                fromDateEditText.setError(getString(R.string.error_field_required));
                focusView = fromDateEditText;
                cancel = true;
            } else if (!AppUtils.isValidDate(start)) {
                fromDateEditText.setError(getString(R.string.error_invalid_date));
                focusView = fromDateEditText;
                cancel = true;
            }

            // focusView is set wherever cancel becomes true, so it is non-null here.
            if (cancel) {
                // There was an error; don't attempt invoice search and focus the first form field with an error.
                focusView.requestFocus();
                return;
            }
        }

        // Requires the spinner to hold CardStatus items. Search is enabled only after showCards
        // has set that adapter with at least one card.
        String cardNumber = ((CardStatus)spinnerCard.getSelectedItem()).cardNo;
        // In top-10 mode this is true and both date extras carry "0000/00/00".
        boolean isHighest = top10RadioButton.isChecked();

        // The extras are keyed by these strings, so the receiving screen has to read the same
        // keys.
        Intent intent = new Intent(activity, DetailActivity.class);
        intent.putExtra("FragmentName", "InvoicesFragment");
        intent.putExtra("CardNo", cardNumber);
        intent.putExtra("IsHighestTransactions", isHighest);
        intent.putExtra("FromDate", start == null ? "0000/00/00" : start);
        intent.putExtra("ToDate", end == null ? "0000/00/00" : end);
        startActivity(intent);
    }
}
