/*
 * Collects a first name, last name, Persian-calendar birth date and gender, validates them when
 * Save is tapped, and asks for confirmation in a CompleteProfileDialog. It then posts the values,
 * together with device details from AppUtils, to the SetBaseProfile endpoint. The Save handler
 * stores the trimmed values in the activity's fields, and sendProfileRequest later reads those
 * same fields, so the request always carries the last validated input. Calls go out asynchronously
 * through AppUtils.client; every failure path offers a dialog whose confirm re-enters
 * submitProfile, and success opens MainActivity and finishes this screen. The back button abandons
 * the flow by clearing the session and returning to LoginActivity.
 */
package norrovan.pki.ParhamKish.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import okhttp3.Response;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.RequestBody;

import java.io.IOException;

import norrovan.pki.ParhamKish.R;
import norrovan.pki.ParhamKish.callbacks.ConfirmCancelCallback;
import norrovan.pki.ParhamKish.callbacks.PagerCallback;
import norrovan.pki.ParhamKish.dialog.CompleteProfileDialog;
import norrovan.pki.ParhamKish.others.AppUtils;
import norrovan.pki.ParhamKish.others.PersianDatePicker.DatePickerListener;
import norrovan.pki.ParhamKish.others.PersianDatePicker.PersianDatePickerBuilder;
import norrovan.pki.ParhamKish.others.PersianDatePicker.date.PersianDate;

import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class CompleteProfileActivity extends AppCompatActivity {
    EditText firstNameInput;
    EditText lastNameInput;
    EditText birthDateInput;
    Button saveButton;
    RadioButton maleRadio;
    RadioButton femaleRadio;
    ImageButton backButton;

    /**
     * These are filled by the Save handler after validation and read by sendProfileRequest; gender
     * holds the string "true" for male and "false" for female rather than a boolean.
     */
    String firstName;
    String lastName;
    String birthDate;
    String gender;

    /**
     * The lint suppression is needed because the date field reacts to raw touches without calling
     * performClick.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complete_profile);

        ((TextView) findViewById(R.id.tvCompanyName)).setText(AppUtils.companyName);

        firstNameInput = findViewById(R.id.etFirstName);
        lastNameInput = findViewById(R.id.etLastName);
        birthDateInput = findViewById(R.id.etBirthDate);
        // Opens the Persian date picker when a touch is released on the birth date field, so the
        // date is normally picked rather than typed.
        birthDateInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    new PersianDatePickerBuilder(CompleteProfileActivity.this)
                            .setCancelable(true)
                            .setMinYear(-1)
                            .setMaxYear(1300)
                            .setListener(new DatePickerListener() {
                                @Override
                                public void onDateSelected(PersianDate persianDate) {
                                    // Day and month are zero-padded to two digits; for example
                                    // year 1370, month 3, day 7 becomes "1370/03/07".
                                    String dayString = Integer.toString(persianDate.getDay());
                                    String monthString = Integer.toString(persianDate.getMonth());

                                    dayString = (dayString.length() == 1) ? "0" + dayString : dayString;
                                    monthString = (monthString.length() == 1) ? "0" + monthString : monthString;

                                    String formattedDate = persianDate.getYear() + "/" + monthString + "/" + dayString;
                                    birthDateInput.setText(formattedDate);
                                }

                                // Clearing the picker empties the field, which the Save check then
                                // reports as required.
                                @Override
                                public void onDateCleared() { birthDateInput.setText(""); }

                                @Override
                                public void onDismissed() { }
                            })
                            .show();
                }

                // Returning false leaves the touch unconsumed, so the EditText still handles it as
                // usual.
                return false;
            }
        });
        maleRadio = findViewById(R.id.rbMale);
        femaleRadio = findViewById(R.id.rbFemale);
        backButton = findViewById(R.id.btnBack);
        // Leaves the profile step entirely: it opens LoginActivity, clears the session held in
        // AppUtils, and finishes this activity so it is not left on the back stack.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), LoginActivity.class);
                startActivity(i);
                AppUtils.clearSession();
                CompleteProfileActivity.this.finish();
            }
        });
        saveButton = findViewById(R.id.btnSave);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears errors from any earlier attempt so that only problems found in this pass
                // are shown.
                firstNameInput.setError(null);
                lastNameInput.setError(null);
                birthDateInput.setError(null);
                maleRadio.setError(null);
                femaleRadio.setError(null);

                firstName = firstNameInput.getText().toString().trim();
                lastName = lastNameInput.getText().toString().trim();
                birthDate = birthDateInput.getText().toString().trim();

                boolean cancel = false;
                android.view.View focusView = null;

                // Fields are checked bottom-up, and each failing check overwrites focusView, so
                // focus ends on the topmost invalid field. For example, with both first name and
                // birth date empty, both fields show an error but first name gets focus.
                if (TextUtils.isEmpty(birthDate)) {
                    birthDateInput.setError(getString(R.string.error_field_required));
                    focusView = birthDateInput;
                    cancel = true;
                } else if (!AppUtils.isValidDate(birthDate)) {
                    birthDateInput.setError(getString(R.string.error_invalid_birth_date));
                    focusView = birthDateInput;
                    cancel = true;
                }

                if (TextUtils.isEmpty(lastName)) {
                    lastNameInput.setError(getString(R.string.error_field_required));
                    focusView = lastNameInput;
                    cancel = true;
                } else if (AppUtils.hasInvalidSymbols(lastName)) {
                    lastNameInput.setError(getString(R.string.error_invalid_last_name));
                    focusView = lastNameInput;
                    cancel = true;
                }

                if (TextUtils.isEmpty(firstName)) {
                    firstNameInput.setError(getString(R.string.error_field_required));
                    focusView = firstNameInput;
                    cancel = true;
                } else if (AppUtils.hasInvalidChars(firstName)) {
                    firstNameInput.setError(getString(R.string.error_invalid_first_name));
                    focusView = firstNameInput;
                    cancel = true;
                }

                if (cancel) {
                    // There was an error; focus the first
                    // form field with an error.
                    focusView.requestFocus();
                } else {
                    // Gender is checked only after the text fields pass, and a missing choice is
                    // reported in a dialog rather than as a field error; cancelling that dialog
                    // moves focus to the male option.
                    if (maleRadio.isChecked() || femaleRadio.isChecked()) {
                        gender = (maleRadio.isChecked()) ? "true" : "false";

                        // The dialog shows the entered values; only its onNo callback submits,
                        // while onYes does nothing, so the user stays on the form to edit.
                        new CompleteProfileDialog(CompleteProfileActivity.this, firstName, lastName, birthDate, gender).setListener(new PagerCallback() {
                            @Override
                            public void onNo() {
                                submitProfile();
                            }

                            @Override
                            public void onYes() { }
                        }).show();
                    } else {
                        AppUtils.warningDialog(CompleteProfileActivity.this, getString(R.string.error_gender_required), false).setListener(new ConfirmCancelCallback() {
                            @Override
                            public void onCancel() {
                                maleRadio.requestFocus();
                            }

                            @Override
                            public void onConfirm() { }
                        }).show();
                    }
                }
            }
        });
    }

    /**
     * Checks connectivity before sending; when offline, confirming the no-connection dialog calls
     * this method again, so the user can retry until a connection exists or cancel.
     */
    private void submitProfile() {
        if (AppUtils.isConnected()) {
            sendProfileRequest();
        } else {
            AppUtils.noConnectionDialog(this).setListener(new ConfirmCancelCallback() {
                @Override
                public void onConfirm() {
                    submitProfile();
                }

                @Override
                public void onCancel() { }
            }).show();
        }
    }

    private void sendProfileRequest() {
        // The loading indicator is shown here and hidden at the start of onResponse.
        AppUtils.showLoading(this, true);

        // The session token is wrapped in a small JSON object and sent as the Authorization header
        // value.
        String authText = "{\"Token\" : " + jsonQuote(AppUtils.sessionToken) + "}";
        // The body is built by concatenation, with every value passed through jsonQuote so quotes
        // and backslashes are escaped; the key names, including BrithDate, must match what the
        // endpoint expects.
        String bodyText = "{\"MacAddress\" : " + jsonQuote(AppUtils.macAddress) + ",\"Browser\" : " + jsonQuote(AppUtils.deviceManufacturer) + ",\"BrowserVersion\" : " + jsonQuote(AppUtils.deviceModel) + ",\"OS\" : \"Android\",\"OSVersion\" : " + jsonQuote(AppUtils.osVersion) + ",\"Resolution\" : " + jsonQuote(AppUtils.screenResolution) + ",\"IP\" : " + jsonQuote(AppUtils.ipAddress) + ",\"FirstName\" : " + jsonQuote(this.firstName) + ",\"LastName\" : " + jsonQuote(this.lastName) + ",\"BrithDate\" : " + jsonQuote(this.birthDate) + ",\"Gender\" : " + jsonQuote(this.gender) + "}";
        RequestBody body = RequestBody.create(AppUtils.JSON_MEDIA_TYPE, bodyText);
        Request request = new Request.Builder()
                .url("https://api.club.example/ClubAPI/SetBaseProfile")
                .header("Authentication", "{\"PrivateKey\" : \"<PRIVATE_KEY>\"}")
                .addHeader("Authorization", authText)
                .post(body)
                .build();

        // OkHttp invokes these callbacks on a background thread, so each dialog or navigation is
        // posted with runOnUiThread.
        final Callback callback = new Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                // onFailure covers transport errors where no response arrives; the dialog's
                // confirm retries through submitProfile, which rechecks connectivity first.
                CompleteProfileActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AppUtils.serverErrorDialog(CompleteProfileActivity.this).setListener(new ConfirmCancelCallback() {
                            @Override
                            public void onConfirm() {
                                submitProfile();
                            }

                            @Override
                            public void onCancel() { }
                        }).show();
                    }
                });
            }

            @Override
            public void onResponse(okhttp3.Call call, Response r) {
                AppUtils.showLoading(CompleteProfileActivity.this.getApplication(), false);

                if (r.isSuccessful()) {
                    int errorCode;
                    String errorMessage;

                    // A body that is missing, is not JSON, or lacks Result.ReturnValue or
                    // ReturnValueMessage lands in the catch and is treated like a server error
                    // with a retry option.
                    try {
                        JSONObject resultObject = new JSONObject(r.body().string());

                        errorCode = resultObject.getJSONObject("Result").getInt("ReturnValue");
                        errorMessage = resultObject.getJSONObject("Result").getString("ReturnValueMessage");
                    } catch (Exception e) {
                        CompleteProfileActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                AppUtils.serverErrorDialog(CompleteProfileActivity.this).setListener(new ConfirmCancelCallback() {
                                    @Override
                                    public void onConfirm() {
                                        submitProfile();
                                    }

                                    @Override
                                    public void onCancel() { }
                                }).show();
                            }
                        });
                        return;
                    }

                    // ReturnValue 0 means the profile was saved; 3000 and 4000 show the server's
                    // message through showErrorDialog; any other code shows the message in a
                    // warning dialog with no follow-up action.
                    switch (errorCode) {
                        case 0:
                            CompleteProfileActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Finishing after starting MainActivity keeps the back button
                                    // from returning to this form.
                                    Intent i = new Intent(CompleteProfileActivity.this, MainActivity.class);
                                    CompleteProfileActivity.this.startActivity(i);
                                    CompleteProfileActivity.this.finish();
                                }
                            });
                            break;
                        case 3000:
                            AppUtils.showErrorDialog(CompleteProfileActivity.this, errorMessage);
                            break;
                        case 4000:
                            AppUtils.showErrorDialog(CompleteProfileActivity.this, errorMessage);
                            break;
                        default:
                            CompleteProfileActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    AppUtils.warningDialog(CompleteProfileActivity.this, errorMessage, false).setListener(new ConfirmCancelCallback() {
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
                } else {
                    // A non-2xx HTTP status gets the same retryable server error dialog as a
                    // transport failure.
                    CompleteProfileActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AppUtils.serverErrorDialog(CompleteProfileActivity.this).setListener(new ConfirmCancelCallback() {
                                @Override
                                public void onConfirm() {
                                    submitProfile();
                                }

                                @Override
                                public void onCancel() { }
                            }).show();
                        }
                    });
                }
            }
        };

        // enqueue returns at once; the result arrives later through the callback above.
        AppUtils.client.newCall(request).enqueue(callback);
    }

    /**
     * String.valueOf turns null into the text null, so an unset value is sent as the JSON string
     * "null" rather than JSON null; JSONObject.quote adds the surrounding quotes and escapes the
     * content.
     */
    private static String jsonQuote(Object value) {
        return JSONObject.quote(String.valueOf(value));
    }

    /**
     * Wraps the base context with Calligraphy so the custom font setup applies to this activity's
     * views.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
