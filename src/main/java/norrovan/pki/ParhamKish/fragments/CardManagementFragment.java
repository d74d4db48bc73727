/*
 * Shows the signed-in user's bank cards in a list and lets them add or delete cards by calling a
 * remote API over OkHttp. Every server operation starts in runAction. It checks connectivity
 * first, and with no connection it shows a dialog whose confirm button calls runAction again with
 * the same action name. Each of the four request methods posts a JSON body of device details from
 * AppUtils, with the session token in the Authorization header. An anonymous Callback then moves
 * back to the UI thread to show the result or a retry dialog tied to that same action. Adding or
 * deleting a card ends, once the success dialog is cancelled, with a new "GetCards" request, so
 * the list is rebuilt from the server. The fields cardNumber and selectedCardNumber carry what the
 * user chose in a dialog to the request that runs later, so a retry sends the same value again.
 */
package norrovan.pki.ParhamKish.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.RequestBody;

import java.io.IOException;
import java.util.ArrayList;

import norrovan.pki.ParhamKish.R;
import norrovan.pki.ParhamKish.adapter.CardAdapter;
import norrovan.pki.ParhamKish.callbacks.ConfirmCancelCallback;
import norrovan.pki.ParhamKish.callbacks.InputDialogCallback;
import norrovan.pki.ParhamKish.callbacks.StartStopCallback;
import norrovan.pki.ParhamKish.dialog.AddCardDialog;
import norrovan.pki.ParhamKish.dialog.DeleteCardDialog;
import norrovan.pki.ParhamKish.dialog.MessageDialog;
import norrovan.pki.ParhamKish.model.BankCard;
import norrovan.pki.ParhamKish.others.AppUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The fragment depends on static state in AppUtils being filled before it is shown: the session
 * token, device details, the shared HTTP client and the JSON media type. The only AppUtils value
 * it writes is bankCards.
 */
public class CardManagementFragment extends Fragment {

    /**
     * Both are captured once in onCreateView, and every later dialog and runOnUiThread call uses
     * these same references, including those made from network callbacks.
     */
    private Context context;
    private Activity activity;
    /**
     * Set by the add dialog's submit callback before validation runs. validateCardNumber uses the
     * input to show errors, and addCardNumber's reply handler uses the dialog to close it once the
     * server answers.
     */
    private AlertDialog addCardDialog;
    private EditText cardNumberInput;
    /**
     * cardNumber holds the trimmed text from the add dialog and is read by addCardNumber.
     * selectedCardNumber holds the card chosen in the delete dialog and is read by
     * deleteCardNumber. Both outlive a single request, so every retry resends the same card.
     */
    private String cardNumber, selectedCardNumber;
    /**
     * Kept so that showCards can look up the list and the empty-state view when the asynchronous
     * reply arrives, after onCreateView has returned.
     */
    View rootView;

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_card_management, container, false);
        activity = getActivity();
        context = getContext();

        FloatingActionButton fabNewCardNumber = rootView.findViewById(R.id.fabNewCardNumber);
        fabNewCardNumber.setOnClickListener(this::onAddCardClicked);
        // The card list is requested on every view creation. The list and the empty-state text
        // stay unset until the reply is handled in fetchBankCards.
        runAction("GetCards");
        return rootView;
    }

    /**
     * The add dialog needs the list of banks, which is fetched once into AppUtils.bankCards and
     * reused. While that value is null, loadBankInfo fetches it, and its success path opens the
     * dialog itself, so a single click still ends with the dialog open.
     */
    private void onAddCardClicked(View view) {
        if (AppUtils.bankCards == null) {
            runAction("GetBankInfo");
        } else {
            showAddCardDialog();
        }
    }

    /**
     * The dialog receives the cached bank array. On submit, the dialog and its input field are
     * stored in fields before validation, so validateCardNumber and the later reply handler can
     * reach them. Cancel does nothing.
     */
    private void showAddCardDialog() {
        new AddCardDialog(context, AppUtils.bankCards).setListener(new InputDialogCallback() {
            @Override
            public void onInputSubmitted(AlertDialog dialog, EditText requestInput) {
                addCardDialog = dialog;
                cardNumberInput = requestInput;
                validateCardNumber();
            }

            @Override
            public void onCancel() {

            }
        }).show();
        // Hides the loading indicator that loadBankInfo turned on. This runs on both paths,
        // including when the dialog opens directly from the cached list.
        AppUtils.showLoading(context, false);
    }

    /**
     * Checks emptiness before calling AppUtils.isValidCardNumber, so an empty field always gets
     * the "required" error rather than "invalid". On either error the dialog stays open with the
     * message on the field. Only input that passes both checks starts the AddCardNumber request.
     * For example, an input of three spaces trims to "" and takes the first branch.
     */
    private void validateCardNumber() {
        View focusView;
        cardNumberInput.setError(null);
        // The trimmed value is written to the field even when it fails validation. That is
        // harmless, because the request runs only from the else branch below.
        cardNumber = cardNumberInput.getText().toString().trim();
        boolean cancel = false;

        // Check for a valid card number.
        if (TextUtils.isEmpty(cardNumber)) {
            cardNumberInput.setError(getString(R.string.error_field_required));
            focusView = cardNumberInput;
            cancel = true;
        } else if (!AppUtils.isValidCardNumber(cardNumber)) {
            cardNumberInput.setError(getString(R.string.error_invalid_card_number));
            focusView = cardNumberInput;
            cancel = true;
        } else {
            focusView = null;
        }

        // focusView is never null here when cancel is true, because both failure branches set it.
        if (cancel) {
            // There was an error; focus the field with the error.
            focusView.requestFocus();
        } else {
            runAction("AddCardNumber");
        }
    }

    // Runs the given server action, or offers a retry when there is no connection.
    private void runAction(String action) {
        // The check runs on every call, retries included, so confirming the no-connection dialog
        // tests the connection again and can show the same dialog again.
        if (AppUtils.isConnected()) {
            // Action names must match these strings exactly. With a connection, an unknown name
            // matches no case and does nothing.
            switch (action) {
                case "GetCards":
                    fetchBankCards();
                    break;
                case "GetBankInfo":
                    loadBankInfo();
                    break;
                case "AddCardNumber":
                    addCardNumber();
                    break;
                case "DeleteCardNumber":
                    deleteCardNumber();
                    break;
            }
        } else {
            // Confirm calls runAction again with the same action. This can repeat until a
            // connection exists or the user cancels. Cancel leaves the screen as it is, including
            // any loading indicator an earlier step turned on.
            AppUtils.noConnectionDialog(context)
                    .setListener(new ConfirmCancelCallback() {
                        @Override
                        public void onConfirm() {
                            runAction(action);
                        }

                        @Override
                        public void onCancel() {

                        }
                    })
                    .show();
        }
    }

    /**
     * Sends the card number held in the cardNumber field together with the device details. On
     * success a message dialog is shown, and closing it reloads the list.
     */
    private void addCardNumber() {
        AppUtils.showLoading(context, true);
        // The session token is wrapped in a small JSON object and sent as the Authorization header
        // value. All four requests build it the same way.
        String authToken = "{\"Token\" : \"" + AppUtils.sessionToken + "\"}";
        // The body is built by concatenating strings, with each value placed between literal quote
        // marks as it is. Each value must therefore contain no quote or backslash characters for
        // the body to stay valid JSON.
        String json = "{" +
                "\"MacAddress\" : \"" + AppUtils.macAddress + "\"," +
                "\"Browser\" : \"" + AppUtils.deviceManufacturer + "\"," +
                "\"BrowserVersion\" : \"" + AppUtils.deviceModel + "\"," +
                "\"OS\" : \"Android\"," +
                "\"OSVersion\" : \"" + AppUtils.osVersion + "\"," +
                "\"Resolution\" : \"" + AppUtils.screenResolution + "\"," +
                "\"IP\" : \"" + AppUtils.ipAddress + "\"," +
                "\"CardNo\" : \"" + cardNumber + "\"" +
                "}";
        RequestBody body = RequestBody.create(AppUtils.JSON_MEDIA_TYPE, json);
        // header() sets Authentication, replacing any earlier value, and addHeader() adds
        // Authorization. Both are sent on every request to this API.
        Request request = new Request.Builder()
                .url("https://api.club.example/ClubAPI/SetBankCard")
                .header("Authentication", "{\"PrivateKey\" : \"YOUR_PRIVATE_KEY\"}")
                .addHeader("Authorization", authToken)
                .post(body)
                .build();
        // OkHttp calls this Callback on a worker thread, not the main thread, so each UI change
        // below is posted with activity.runOnUiThread. onFailure handles transport errors such as
        // no route or a timeout. onResponse handles every HTTP reply.
        Callback callback = new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                activity.runOnUiThread(this::showServerErrorRetry);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // This runs before the status check, so the add dialog closes on every HTTP reply,
                // whether it succeeds or fails. A retry then resends the stored cardNumber without
                // reopening the dialog.
                addCardDialog.dismiss();
                if (response.isSuccessful()) {
                    int returnValue;
                    String returnMessage;
                    try {
                        assert response.body() != null;
                        // A response body can be read only once. Parsing it and reading
                        // Result.ReturnValue and Result.ReturnValueMessage inside one try sends
                        // any malformed JSON or missing key to the parse-error retry. For example,
                        // {"Result":{"ReturnValue":0,"ReturnValueMessage":"OK"}} gives 0 and "OK".
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        returnValue = jsonObject.getJSONObject("Result").getInt("ReturnValue");
                        returnMessage = jsonObject.getJSONObject("Result").getString("ReturnValueMessage");
                    } catch (Exception e) {
                        activity.runOnUiThread(this::showParseErrorRetry);
                        return;
                    }

                    // 0 means success. 4000 and 3000 show the server's message in an error dialog
                    // with no retry. Any other value shows a warning dialog that offers a retry of
                    // the same action.
                    switch (returnValue) {
                        case 0:
                            // returnMessage is assigned exactly once inside the try, so it is
                            // effectively final and the lambda can capture it.
                            activity.runOnUiThread(() -> showSuccess(returnMessage));
                            break;
                        case 4000:
                            addCardDialog.dismiss();
                            AppUtils.showErrorDialog(activity, returnMessage);
                            break;
                        case 3000:
                            addCardDialog.dismiss();
                            AppUtils.showErrorDialog(activity, returnMessage);
                            break;
                        default:
                            addCardDialog.dismiss();
                            activity.runOnUiThread(() -> showWarningRetry(returnMessage));
                            break;
                    }
                } else {
                    // A non-2xx HTTP status comes here without the body being read, and it leads
                    // to the same retry of AddCardNumber.
                    activity.runOnUiThread(this::showActivityErrorRetry);
                }
            }

            // Hides the loading indicator, then shows a success dialog. The list is reloaded only
            // from onCancel, and onConfirm does nothing, so the refresh happens only when
            // MessageDialog reports that it was closed through cancel.
            private void showSuccess(String returnMessage) {
                AppUtils.showLoading(context, false);
                new MessageDialog(activity, R.drawable.ic_successful, returnMessage, false, true)
                        .setListener(new ConfirmCancelCallback() {
                            @Override
                            public void onCancel() {
                                runAction("GetCards");
                            }

                            @Override
                            public void onConfirm() {

                            }
                        })
                        .show();
            }

            // Parsing failed. Confirming reruns the whole add request through runAction, so the
            // connection is checked again and the same cardNumber is sent.
            private void showParseErrorRetry() {
                AppUtils.serverErrorDialog(context)
                        .setListener(new ConfirmCancelCallback() {
                            @Override
                            public void onConfirm() {
                                runAction("AddCardNumber");
                            }

                            @Override
                            public void onCancel() {

                            }
                        })
                        .show();
            }

            // Shown for any return code other than 0, 4000 or 3000, with the server's own message
            // as the text.
            private void showWarningRetry(String errorMessage) {
                AppUtils.warningDialog(activity, errorMessage, false)
                        .setListener(new ConfirmCancelCallback() {
                            @Override
                            public void onConfirm() {
                                runAction("AddCardNumber");
                            }

                            @Override
                            public void onCancel() {

                            }
                        })
                        .show();
            }

            // Reached from onFailure. Like the other helpers here, it re-enters through runAction
            // rather than calling addCardNumber directly, so the connectivity check is never
            // skipped.
            private void showServerErrorRetry() {
                AppUtils.serverErrorDialog(context)
                        .setListener(new ConfirmCancelCallback() {
                            @Override
                            public void onConfirm() {
                                runAction("AddCardNumber");
                            }

                            @Override
                            public void onCancel() {

                            }
                        })
                        .show();
            }

            // Reached for a non-2xx status. It differs from showServerErrorRetry only in passing
            // the Activity instead of the Context to the dialog.
            private void showActivityErrorRetry() {
                AppUtils.serverErrorDialog(activity)
                        .setListener(new ConfirmCancelCallback() {
                            @Override
                            public void onConfirm() {
                                runAction("AddCardNumber");
                            }

                            @Override
                            public void onCancel() {

                            }
                        })
                        .show();
            }
        };
        // enqueue returns at once, and the loading indicator stays visible until one of the
        // handlers above hides it.
        AppUtils.client.newCall(request).enqueue(callback);
    }

    /**
     * Requests the user's saved cards and rebuilds the list from the reply. This is the request
     * run on view creation and after every successful add or delete.
     */
    private void fetchBankCards() {
        AppUtils.showLoading(context, true);
        String authToken = "{\"Token\" : \"" + AppUtils.sessionToken + "\"}";
        String json = "{" +
                "\"MacAddress\" : \"" + AppUtils.macAddress + "\"," +
                "\"Browser\" : \"" + AppUtils.deviceManufacturer + "\"," +
                "\"BrowserVersion\" : \"" + AppUtils.deviceModel + "\"," +
                "\"OS\" : \"Android\"," +
                "\"OSVersion\" : \"" + AppUtils.osVersion + "\"," +
                "\"Resolution\" : \"" + AppUtils.screenResolution + "\"," +
                "\"IP\" : \"" + AppUtils.ipAddress + "\"" +
                "}";
        RequestBody body = RequestBody.create(AppUtils.JSON_MEDIA_TYPE, json);
        Request request = new Request.Builder()
                .url("https://api.club.example/ClubAPI/GetBankCards")
                .header("Authentication", "{\"PrivateKey\" : \"YOUR_PRIVATE_KEY\"}")
                .addHeader("Authorization", authToken)
                .post(body)
                .build();
        Callback callback = new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                activity.runOnUiThread(this::showServerErrorRetry);
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (response.isSuccessful()) {
                    int returnValue;
                    String returnMessage;
                    JSONObject jsonObject;
                    try {
                        assert response.body() != null;
                        // jsonObject is declared outside the try because case 0 reads the BankCard
                        // array from it after the status has been parsed.
                        jsonObject = new JSONObject(response.body().string());
                        returnValue = jsonObject.getJSONObject("Result").getInt("ReturnValue");
                        returnMessage = jsonObject.getJSONObject("Result").getString("ReturnValueMessage");
                    } catch (Exception e) {
                        activity.runOnUiThread(this::showParseErrorRetry);
                        return;
                    }

                    switch (returnValue) {
                        case 0:
                            JSONArray bankCardsJson;
                            try {
                                // A missing or non-array BankCard key takes its own retry dialog,
                                // while an empty array goes on to showCards and shows the
                                // empty-state text.
                                bankCardsJson = jsonObject.getJSONArray("BankCard");
                            } catch (Exception e) {
                                activity.runOnUiThread(this::showArrayErrorRetry);
                                return;
                            }
                            activity.runOnUiThread(() -> showCards(bankCardsJson));
                            break;
                        case 4000:
                            AppUtils.showErrorDialog(activity, returnMessage);
                            break;
                        case 3000:
                            AppUtils.showErrorDialog(activity, returnMessage);
                            break;
                        default:
                            activity.runOnUiThread(() -> showWarningRetry(returnMessage));
                            break;
                    }
                } else {
                    activity.runOnUiThread(this::showActivityErrorRetry);
                }
            }

            // Views are looked up in rootView on every reload. A new adapter is created each time,
            // with the delete listener attached, so rows always reflect the latest reply. With
            // zero parsed cards, the list is hidden and the "no item" text is shown. The loading
            // indicator is hidden on both paths.
            private void showCards(JSONArray bankCardsJson) {
                ListView lvCards = rootView.findViewById(R.id.lvCards);
                TextView tvNoItemFound = rootView.findViewById(R.id.tvNoItemFound);
                ArrayList<BankCard> cards = BankCard.parseList(bankCardsJson);
                if (cards.size() != 0) {
                    CardAdapter cardAdapter = new CardAdapter(context, cards);
                    // The adapter reports the bank name, card number and logo of the row whose
                    // delete control was pressed. These go straight into the confirmation dialog.
                    cardAdapter.setDeleteListener(this::showDeleteDialog);
                    lvCards.setAdapter(cardAdapter);
                    lvCards.setVisibility(View.VISIBLE);
                    tvNoItemFound.setVisibility(View.GONE);
                } else {
                    lvCards.setVisibility(View.GONE);
                    tvNoItemFound.setVisibility(View.VISIBLE);
                }
                AppUtils.showLoading(context, false);
            }

            // The cardNumber parameter hides the fragment field of the same name inside this
            // method. It refers only to the row being deleted and never touches the value used for
            // adding.
            private void showDeleteDialog(String bankName, String cardNumber, String bankLogo) {
                DeleteCardDialog deleteCardDialog = new DeleteCardDialog(context, bankName, cardNumber, bankLogo);
                deleteCardDialog.setListener(new StartStopCallback() {
                    @Override
                    public void onYes() {
                        // Must be set before runAction, because deleteCardNumber reads this field
                        // when it builds the body. Choosing No leaves any earlier selection
                        // unchanged.
                        selectedCardNumber = cardNumber;
                        runAction("DeleteCardNumber");
                    }

                    @Override
                    public void onNo() {

                    }
                });
                deleteCardDialog.show();
            }

            // The reply body or its Result object could not be parsed. Confirming requests the
            // whole card list again.
            private void showParseErrorRetry() {
                AppUtils.serverErrorDialog(context)
                        .setListener(new ConfirmCancelCallback() {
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

            // The status was 0 but the BankCard array was missing or not an array. The retry
            // requests the list again from the start.
            private void showArrayErrorRetry() {
                AppUtils.serverErrorDialog(context)
                        .setListener(new ConfirmCancelCallback() {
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

            // Shown for any status other than 0, 4000 or 3000, with the server's text. Confirming
            // reloads the list.
            private void showWarningRetry(String errorMessage) {
                AppUtils.warningDialog(activity, errorMessage, true)
                        .setListener(new ConfirmCancelCallback() {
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

            private void showServerErrorRetry() {
                AppUtils.serverErrorDialog(context)
                        .setListener(new ConfirmCancelCallback() {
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

            // Reached for a non-2xx status. It passes the Activity to the dialog, while the other
            // helpers pass the Context.
            private void showActivityErrorRetry() {
                AppUtils.serverErrorDialog(activity)
                        .setListener(new ConfirmCancelCallback() {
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
        };
        AppUtils.client.newCall(request).enqueue(callback);
    }

    /**
     * Fetches the bank list that the add dialog needs and stores it in the shared static
     * AppUtils.bankCards, then opens the dialog. Later clicks on the add button skip this request
     * for as long as that value stays non-null.
     */
    private void loadBankInfo() {
        AppUtils.showLoading(context, true);
        String authToken = "{\"Token\" : \"" + AppUtils.sessionToken + "\"}";
        String json = "{" +
                "\"MacAddress\" : \"" + AppUtils.macAddress + "\"," +
                "\"Browser\" : \"" + AppUtils.deviceManufacturer + "\"," +
                "\"BrowserVersion\" : \"" + AppUtils.deviceModel + "\"," +
                "\"OS\" : \"Android\"," +
                "\"OSVersion\" : \"" + AppUtils.osVersion + "\"," +
                "\"Resolution\" : \"" + AppUtils.screenResolution + "\"," +
                "\"IP\" : \"" + AppUtils.ipAddress + "\"" +
                "}";
        RequestBody body = RequestBody.create(AppUtils.JSON_MEDIA_TYPE, json);
        Request request = new Request.Builder()
                .url("https://api.club.example/ClubAPI/GetBankCard")
                .header("Authentication", "{\"PrivateKey\" : \"YOUR_PRIVATE_KEY\"}")
                .addHeader("Authorization", authToken)
                .post(body)
                .build();
        Callback callback = new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                activity.runOnUiThread(this::showServerErrorRetry);
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (response.isSuccessful()) {
                    int returnValue;
                    String returnMessage;
                    // Declared outside the try so that case 0 can read the BankCard array after
                    // the status fields have been parsed.
                    JSONObject jsonObject;
                    try {
                        assert response.body() != null;
                        jsonObject = new JSONObject(response.body().string());
                        returnValue = jsonObject.getJSONObject("Result").getInt("ReturnValue");
                        returnMessage = jsonObject.getJSONObject("Result").getString("ReturnValueMessage");
                    } catch (Exception e) {
                        activity.runOnUiThread(this::showParseErrorRetry);
                        return;
                    }

                    switch (returnValue) {
                        case 0:
                            try {
                                // If getJSONArray throws, nothing is assigned. bankCards keeps its
                                // previous value, which is still null on the first attempt, so the
                                // next click fetches it again.
                                AppUtils.bankCards = jsonObject.getJSONArray("BankCard");
                            } catch (Exception e) {
                                activity.runOnUiThread(this::showBankInfoErrorRetry);
                                return;
                            }
                            activity.runOnUiThread(this::onBankInfoLoaded);
                            break;
                        case 4000:
                            AppUtils.showErrorDialog(activity, returnMessage);
                            break;
                        case 3000:
                            AppUtils.showErrorDialog(activity, returnMessage);
                            break;
                        default:
                            activity.runOnUiThread(() -> showWarningRetry(returnMessage));
                            break;
                    }
                } else {
                    activity.runOnUiThread(this::showActivityErrorRetry);
                }
            }

            // Runs only after bankCards has been assigned. It hides the loading indicator and then
            // opens the add dialog, which finishes the click that started this request.
            private void onBankInfoLoaded() {
                AppUtils.showLoading(context, false);
                showAddCardDialog();
            }

            private void showParseErrorRetry() {
                AppUtils.serverErrorDialog(context)
                        .setListener(new ConfirmCancelCallback() {
                            @Override
                            public void onConfirm() {
                                runAction("GetBankInfo");
                            }

                            @Override
                            public void onCancel() {

                            }
                        })
                        .show();
            }

            // The status was 0 but the BankCard array could not be read. Confirming repeats the
            // bank-info request.
            private void showBankInfoErrorRetry() {
                AppUtils.serverErrorDialog(context)
                        .setListener(new ConfirmCancelCallback() {
                            @Override
                            public void onConfirm() {
                                runAction("GetBankInfo");
                            }

                            @Override
                            public void onCancel() {

                            }
                        })
                        .show();
            }

            // Shown for any status other than 0, 4000 or 3000. Confirming repeats the bank-info
            // request with the server's message still in view until then.
            private void showWarningRetry(String errorMessage) {
                AppUtils.warningDialog(activity, errorMessage, true)
                        .setListener(new ConfirmCancelCallback() {
                            @Override
                            public void onConfirm() {
                                runAction("GetBankInfo");
                            }

                            @Override
                            public void onCancel() {

                            }
                        })
                        .show();
            }

            private void showServerErrorRetry() {
                AppUtils.serverErrorDialog(context)
                        .setListener(new ConfirmCancelCallback() {
                            @Override
                            public void onConfirm() {
                                runAction("GetBankInfo");
                            }

                            @Override
                            public void onCancel() {

                            }
                        })
                        .show();
            }

            // Reached for a non-2xx status. Like the other helpers, it retries through runAction,
            // so the connection is checked again.
            private void showActivityErrorRetry() {
                AppUtils.serverErrorDialog(activity)
                        .setListener(new ConfirmCancelCallback() {
                            @Override
                            public void onConfirm() {
                                runAction("GetBankInfo");
                            }

                            @Override
                            public void onCancel() {

                            }
                        })
                        .show();
            }
        };
        AppUtils.client.newCall(request).enqueue(callback);
    }

    /**
     * Deletes the card held in selectedCardNumber, which showDeleteDialog sets before calling
     * runAction. On success a message dialog is shown, and closing it reloads the list.
     */
    private void deleteCardNumber() {
        AppUtils.showLoading(context, true);
        String authToken = "{\"Token\" : \"" + AppUtils.sessionToken + "\"}";
        String json = "{" +
                "\"MacAddress\" : \"" + AppUtils.macAddress + "\"," +
                "\"Browser\" : \"" + AppUtils.deviceManufacturer + "\"," +
                "\"BrowserVersion\" : \"" + AppUtils.deviceModel + "\"," +
                "\"OS\" : \"Android\"," +
                "\"OSVersion\" : \"" + AppUtils.osVersion + "\"," +
                "\"Resolution\" : \"" + AppUtils.screenResolution + "\"," +
                "\"IP\" : \"" + AppUtils.ipAddress + "\"," +
                "\"CardNo\" : " + JSONObject.quote(String.valueOf(selectedCardNumber)) + "," +
                "\"NationalCode\" : " + JSONObject.quote(String.valueOf(AppUtils.userName)) + "," +
                "\"Referal\" : 3" +
                "}";
        RequestBody body = RequestBody.create(AppUtils.JSON_MEDIA_TYPE, json);
        Request request = new Request.Builder()
                .url("https://api.club.example/ClubAPI/DelBankCard")
                .header("Authentication", "{\"PrivateKey\" : \"YOUR_PRIVATE_KEY\"}")
                .addHeader("Authorization", authToken)
                .post(body)
                .build();
        Callback callback = new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                activity.runOnUiThread(this::showServerErrorRetry);
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (response.isSuccessful()) {
                    int returnValue;
                    String returnMessage;
                    try {
                        assert response.body() != null;
                        // The parsed object stays local to the try, because a delete reply needs
                        // only the status code and message.
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        returnValue = jsonObject.getJSONObject("Result").getInt("ReturnValue");
                        returnMessage = jsonObject.getJSONObject("Result").getString("ReturnValueMessage");
                    } catch (Exception e) {
                        activity.runOnUiThread(this::showParseErrorRetry);
                        return;
                    }

                    // Same routing as the other requests: 0 shows a success dialog, 4000 and 3000
                    // show the server's message with no retry, and any other value offers a retry
                    // of the delete.
                    switch (returnValue) {
                        case 0:
                            activity.runOnUiThread(() -> showDeleted(returnMessage));
                            break;
                        case 4000:
                            AppUtils.showErrorDialog(activity, returnMessage);
                            break;
                        case 3000:
                            AppUtils.showErrorDialog(activity, returnMessage);
                            break;
                        default:
                            activity.runOnUiThread(() -> showWarningRetry(returnMessage));
                            break;
                    }
                } else {
                    activity.runOnUiThread(this::showActivityErrorRetry);
                }
            }

            // Hides the loading indicator and confirms the deletion. The list is reloaded only
            // when the dialog reports onCancel, and until then the removed row is still on screen.
            private void showDeleted(String returnMessage) {
                AppUtils.showLoading(context, false);
                new MessageDialog(activity, R.drawable.ic_successful, returnMessage, false, true)
                        .setListener(new ConfirmCancelCallback() {
                            @Override
                            public void onCancel() {
                                runAction("GetCards");
                            }

                            @Override
                            public void onConfirm() {

                            }
                        })
                        .show();
            }

            // Parsing failed. Confirming resends the delete for the same selectedCardNumber,
            // because that field is not cleared after a request.
            private void showParseErrorRetry() {
                AppUtils.serverErrorDialog(context)
                        .setListener(new ConfirmCancelCallback() {
                            @Override
                            public void onConfirm() {
                                runAction("DeleteCardNumber");
                            }

                            @Override
                            public void onCancel() {

                            }
                        })
                        .show();
            }

            // Shown for any status other than 0, 4000 or 3000. Confirming resends the same delete
            // through runAction.
            private void showWarningRetry(String errorMessage) {
                AppUtils.warningDialog(activity, errorMessage, true)
                        .setListener(new ConfirmCancelCallback() {
                            @Override
                            public void onConfirm() {
                                runAction("DeleteCardNumber");
                            }

                            @Override
                            public void onCancel() {

                            }
                        })
                        .show();
            }

            // Reached from onFailure. The retry repeats the delete for the card still held in
            // selectedCardNumber.
            private void showServerErrorRetry() {
                AppUtils.serverErrorDialog(context)
                        .setListener(new ConfirmCancelCallback() {
                            @Override
                            public void onConfirm() {
                                runAction("DeleteCardNumber");
                            }

                            @Override
                            public void onCancel() {

                            }
                        })
                        .show();
            }

            // Reached for a non-2xx status. It passes the Activity to the dialog and otherwise
            // matches showServerErrorRetry.
            private void showActivityErrorRetry() {
                AppUtils.serverErrorDialog(activity)
                        .setListener(new ConfirmCancelCallback() {
                            @Override
                            public void onConfirm() {
                                runAction("DeleteCardNumber");
                            }

                            @Override
                            public void onCancel() {

                            }
                        })
                        .show();
            }
        };
        // The request is only queued here, and the loading indicator shown at the start stays
        // until a handler hides it.
        AppUtils.client.newCall(request).enqueue(callback);
    }

}
