/*
 * Shows a non-cancelable confirmation with the charge amount and bank name and reports the user's
 * choice to an ActionCallback.
 */
package norrovan.pki.ParhamKish.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import norrovan.pki.ParhamKish.R;
import norrovan.pki.ParhamKish.callbacks.ActionCallback;
import norrovan.pki.ParhamKish.others.AppUtils;


/**
 * Confirms charging the wallet with amount through bankName. Yes calls onYes and No calls
 * onNo, and both dismiss.
 */
public class ChargeWalletDialog {

    private Context context;

    private String amount, bankName;

    private ActionCallback listener;

    public ChargeWalletDialog(Context context, String amount, String bankName) {
        this.context = context;
        this.amount = amount;
        this.bankName = bankName;
    }

    public ChargeWalletDialog setListener(ActionCallback listener) {
        this.listener = listener;
        return this;
    }

    public void show() {

        View view = View.inflate(context, R.layout.dialog_charging_wallet, null);

        TextView tvAmount = view.findViewById(R.id.tvAmount);
        TextView tvBank = view.findViewById(R.id.tvBank);

        // AppUtils.formatNumber formats the raw amount string, and the rial unit is appended after
        // a space.
        tvAmount.setText(AppUtils.formatNumber(amount) + " ریال");
        tvBank.setText(bankName);

        AppCompatButton btnYes = view.findViewById(R.id.btnYes);
        AppCompatButton btnNo = view.findViewById(R.id.btnNo);

        AlertDialog dialog = new AlertDialog.Builder(context)
                .setView(view)
                .setCancelable(false)
                .create();

        // Each lambda captures the local dialog, so every handler dismisses its own instance. A
        // second show() builds a new dialog with new handlers.
        btnYes.setOnClickListener(v -> onYesClicked(dialog, v));
        btnNo.setOnClickListener(v -> onNoClicked(dialog, v));

        dialog.show();
    }

    private void onYesClicked(AlertDialog dialog, View v) {

        // The field is read at click time, so a listener set after show() still receives the
        // result. With none set, the dialog just closes.
        if (listener != null)
            listener.onYes();

        dialog.dismiss();
    }

    private void onNoClicked(AlertDialog dialog, View v) {
        if (listener != null)
            listener.onNo();

        dialog.dismiss();
    }
}
