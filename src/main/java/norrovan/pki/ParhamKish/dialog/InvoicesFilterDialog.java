/*
 * Lets the user filter invoices either by "top 10" or by a from/to date range, then reports the
 * choice through ResultCallback.onResult. The constructor seeds the initial mode and dates. show()
 * builds the views and stores them in fields that the touch, radio and button handlers read later.
 * Touching a date field opens a Persian date picker that writes a zero-padded date back into that
 * field. Choosing top 10 clears and disables both date fields. Apply validates the dates only in
 * date mode. Cancel calls onReset.
 */
package norrovan.pki.ParhamKish.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;

import norrovan.pki.ParhamKish.R;
import norrovan.pki.ParhamKish.callbacks.ResultCallback;
import norrovan.pki.ParhamKish.others.AppUtils;
import norrovan.pki.ParhamKish.others.PersianDatePicker.DatePickerListener;
import norrovan.pki.ParhamKish.others.PersianDatePicker.PersianDatePickerBuilder;
import norrovan.pki.ParhamKish.others.PersianDatePicker.date.PersianDate;

public class InvoicesFilterDialog {

    private Context context;
    /**
     * Chooses the radio that is checked first; when false, fromDate and toDate are written into
     * the inputs.
     */
    private boolean top10Selected;
    private String fromDate;
    private String toDate;

    private ResultCallback listener;

    /**
     * Assigned in show() and used by the handlers attached there, so they are always set before
     * any handler can run.
     */
    private RadioButton dateRadio;
    private RadioButton top10Radio;
    private EditText fromDateInput;
    private EditText toDateInput;

    public InvoicesFilterDialog(Context context, boolean top10Selected, String fromDate, String toDate) {
        this.context = context;
        this.top10Selected = top10Selected;
        this.fromDate = fromDate;
        this.toDate = toDate;
    }

    public InvoicesFilterDialog setListener(ResultCallback listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Silences the lint warning raised because the touch listeners below never call performClick.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void show() {
        View dialogView = View.inflate(context, R.layout.dialog_bechin_coin_invoices_filter, null);

        top10Radio = dialogView.findViewById(R.id.rbTop10);
        dateRadio = dialogView.findViewById(R.id.rbDate);

        fromDateInput = dialogView.findViewById(R.id.etFromDate);
        // The handler's boolean return decides whether the EditText still gets the touch event.
        fromDateInput.setOnTouchListener((view, motionEvent) -> onFromDateTouched(view, motionEvent));

        toDateInput = dialogView.findViewById(R.id.etToDate);
        toDateInput.setOnTouchListener((v, motionEvent) -> onToDateTouched(v, motionEvent));

        RadioGroup rgSearchType = dialogView.findViewById(R.id.rgSearchType);
        // Registered before the setChecked calls below, so the initial check also runs
        // onSearchTypeChanged.
        rgSearchType.setOnCheckedChangeListener((radioGroup, i) -> onSearchTypeChanged(radioGroup, i));
        // Checking top 10 fires onSearchTypeChanged, which clears and disables the date fields. In
        // date mode the texts are set after the check, so the enabling branch leaves them
        // untouched.
        if (top10Selected) {
            top10Radio.setChecked(true);
        } else {
            dateRadio.setChecked(true);
            fromDateInput.setText(fromDate);
            toDateInput.setText(toDate);
        }
        AppCompatButton btnApply = dialogView.findViewById(R.id.btnApply);
        AppCompatButton btnCancel = dialogView.findViewById(R.id.btnCancel);
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setView(dialogView)
                .setCancelable(true).create();
        btnApply.setOnClickListener(v -> onApplyClicked(dialog, v));
        btnCancel.setOnClickListener(v -> onCancelClicked(dialog, v));
        dialog.show();
    }

    private boolean onFromDateTouched(View v, MotionEvent motionEvent) {
        // Only ACTION_UP opens the picker, so a tap opens one picker rather than one per down or
        // move event.
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            new PersianDatePickerBuilder(context)
                    .setCancelable(true)
                    .setMaxYear(-1)
                    .setMinYear(1300)
                    .setListener(new DatePickerListener() {
                        @Override
                        public void onDateSelected(PersianDate persianDate) {
                            // Pads day and month to two digits. For example, day 5 and month 3
                            // give "05" and "03", so the field reads year/03/05.
                            String day = Integer.toString(persianDate.getDay());
                            String month = Integer.toString(persianDate.getMonth());
                            if (day.length() == 1)
                                day = "0" + day;
                            if (month.length() == 1)
                                month = "0" + month;
                            String persianDateStr = String.format("%s/%s/%s", persianDate.getYear(), month, day);
                            fromDateInput.setText(persianDateStr);
                        }

                        @Override
                        public void onDateCleared() {
                            // An emptied field is later rejected as required while date mode is
                            // on.
                            fromDateInput.setText("");
                        }

                        @Override
                        public void onDismissed() {
                        }
                    }).show();
        }
        // Returning false leaves the event unconsumed, so the EditText keeps its normal touch
        // behaviour.
        return false;
    }

    /**
     * Same as onFromDateTouched, but the result goes into toDateInput.
     */
    private boolean onToDateTouched(View v, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            new PersianDatePickerBuilder(context)
                    .setCancelable(true)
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
                            String persianDateStr = String.format("%s/%s/%s", persianDate.getYear(), month, day);
                            toDateInput.setText(persianDateStr);
                        }

                        @Override
                        public void onDateCleared() {
                            toDateInput.setText("");
                        }

                        @Override
                        public void onDismissed() {
                        }
                    }).show();
        }
        return false;
    }

    private void onSearchTypeChanged(RadioGroup radioGroup, int i) {
        // i is the id of the newly checked radio. In top-10 mode, stale errors and dates are
        // removed and the fields locked. Otherwise they are only re-enabled and stay empty.
        if (i == R.id.rbTop10) {
            fromDateInput.setError(null);
            toDateInput.setError(null);
            fromDateInput.setText("");
            toDateInput.setText("");
            fromDateInput.setEnabled(false);
            toDateInput.setEnabled(false);
        } else {
            fromDateInput.setEnabled(true);
            toDateInput.setEnabled(true);
        }
    }

    private void onApplyClicked(AlertDialog dialog, View v) {
        if (listener != null) {
            // These stay null in top-10 mode, and that null is what selects the placeholder in the
            // onResult call.
            String fromDate = null, toDate = null;
            View focusView = null;
            if (dateRadio.isChecked()) {
                boolean cancel = false;
                fromDateInput.setError(null);
                toDateInput.setError(null);
                // toDate is checked before fromDate. When both fail, each field gets its own
                // error, and focusView ends on the from field because it is assigned last.
                toDate = toDateInput.getText().toString();
                fromDate = fromDateInput.getText().toString();
                if (TextUtils.isEmpty(toDate)) {
                    toDateInput.setError(context.getString(R.string.error_field_required));
                    focusView = toDateInput;
                    cancel = true;
                } else {
                    boolean isValidDate = AppUtils.isValidDate(toDate);
                    if (!isValidDate) {
                        toDateInput.setError(context.getString(R.string.error_invalid_date));
                        focusView = toDateInput;
                        cancel = true;
                    }
                }
                if (TextUtils.isEmpty(fromDate)) {
                    fromDateInput.setError(context.getString(R.string.error_field_required));
                    focusView = fromDateInput;
                    cancel = true;
                } else {
                    boolean isValidDate = AppUtils.isValidDate(fromDate);
                    if (!isValidDate) {
                        fromDateInput.setError(context.getString(R.string.error_invalid_date));
                        focusView = fromDateInput;
                        cancel = true;
                    }
                }
                // Every branch that sets cancel also sets focusView, so it is non-null here.
                // Returning early keeps the dialog open for correction.
                if (cancel) {
                    focusView.requestFocus();
                    return;
                }
            }
            // dates that were not entered are sent as 0000/00/00
            listener.onResult(top10Radio.isChecked(), fromDate == null ? "0000/00/00" : fromDate, toDate == null ? "0000/00/00" : toDate);
        }
        // Reached after onResult, or directly when no listener is set, in which case nothing is
        // validated.
        dialog.dismiss();
    }

    private void onCancelClicked(AlertDialog dialog, View v) {
        if (listener != null)
            listener.onReset();
        // Closes the dialog after onReset, or without any callback when no listener is set.
        dialog.dismiss();
    }
}
