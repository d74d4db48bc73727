/*
 * Shows a travel-insurance confirmation with the start and end cities and the two dates, in a
 * dialog that cannot be cancelled. Yes calls PreviousNextCallback.onYes and No calls onNo, and
 * both then close the dialog. Without a listener, the buttons only close it.
 */
package norrovan.pki.ParhamKish.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import norrovan.pki.ParhamKish.R;
import norrovan.pki.ParhamKish.callbacks.PreviousNextCallback;

public class TravelInsuranceDialog {

    private Context context;
    private String cityStart;
    private String cityEnd;
    private String dateIn;
    private String dateOut;

    /**
     * Read at click time, so it can be set any time before a button is pressed.
     */
    private PreviousNextCallback listener;

    public TravelInsuranceDialog(Context context, String cityStart, String cityEnd, String dateIn, String dateOut) {
        this.context = context;
        this.cityStart = cityStart;
        this.cityEnd = cityEnd;
        this.dateIn = dateIn;
        this.dateOut = dateOut;
    }

    /**
     * Returns this so it chains between the constructor and show().
     */
    public TravelInsuranceDialog setListener(PreviousNextCallback listener) {
        this.listener = listener;
        return this;
    }

    public void show() {
        View dialogView = View.inflate(context, R.layout.dialog_buy_travel_insurance, null);
        TextView tvCityStart = dialogView.findViewById(R.id.tvCityStart);
        TextView tvCityEnd = dialogView.findViewById(R.id.tvCityEnd);
        TextView tvDateIn = dialogView.findViewById(R.id.tvDateIn);
        TextView tvDateOut = dialogView.findViewById(R.id.tvDateOut);
        tvCityStart.setText(cityStart);
        tvCityEnd.setText(cityEnd);
        tvDateIn.setText(dateIn);
        tvDateOut.setText(dateOut);
        AppCompatButton btnYes = dialogView.findViewById(R.id.btnYes);
        AppCompatButton btnNo = dialogView.findViewById(R.id.btnNo);
        // Not cancelable, so the only exits are the two buttons, each of which reports to the
        // listener if one is set.
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setView(dialogView)
                .setCancelable(false).create();
        btnYes.setOnClickListener(v -> onConfirmClicked(dialog, v));
        btnNo.setOnClickListener(v -> onCancelClicked(dialog, v));
        dialog.show();
    }

    private void onConfirmClicked(AlertDialog dialog, View v) {
        if (listener != null)
            listener.onYes();
        // The dialog closes after the callback, or directly when no listener is set.
        dialog.dismiss();
    }

    private void onCancelClicked(AlertDialog dialog, View v) {
        if (listener != null)
            listener.onNo();
        dialog.dismiss();
    }
}
