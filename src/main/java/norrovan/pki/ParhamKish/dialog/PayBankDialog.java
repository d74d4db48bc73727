/*
 * Shows a non-cancelable payment confirmation whose body depends on payType. The bank gateway type
 * shows a spinner of terminals built from banks, and any other type shows the wallet balance.
 * Apply reports the chosen terminal id, or -1, through onIndexChanged, and Cancel calls onReset.
 * Both buttons dismiss. show() and onApplyClicked test payType the same way, so the spinner is
 * read only when it was filled.
 */
package norrovan.pki.ParhamKish.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import java.util.List;

import norrovan.pki.ParhamKish.R;
import norrovan.pki.ParhamKish.adapter.BankAdapter;
import norrovan.pki.ParhamKish.callbacks.IndexChangeCallback;
import norrovan.pki.ParhamKish.model.TerminalCharge;
import norrovan.pki.ParhamKish.others.AppUtils;


public class PayBankDialog {

    private Context context;

    private String amount, payType, walletBalance;

    private List<TerminalCharge> banks;

    private IndexChangeCallback listener;

    public PayBankDialog(Context context, String amount, String payType, List<TerminalCharge> banks, String walletBalance) {
        this.context = context;
        this.amount = amount;
        this.payType = payType;
        this.banks = banks;
        this.walletBalance = walletBalance;
    }

    public PayBankDialog setListener(IndexChangeCallback listener) {
        this.listener = listener;
        return this;
    }

    public void show() {

        View view = View.inflate(context, R.layout.dialog_payment_pay, null);

        TextView tvAmount = view.findViewById(R.id.tvAmount);
        TextView tvPayType = view.findViewById(R.id.tvPayType);

        // The amount is formatted by AppUtils.formatNumber and followed by the rial unit.
        tvAmount.setText(String.format("%s ریال", AppUtils.formatNumber(amount)));
        tvPayType.setText(payType);

        Spinner spnBank = view.findViewById(R.id.spnBank);

        // An exact, case-sensitive match against the gateway label. Any other text, even with
        // extra spaces, takes the wallet branch, and a null payType throws NullPointerException.
        if (payType.equals("درگاه بانک")) {
            TextView tvLabelBank = view.findViewById(R.id.tvLabelBank);

            tvLabelBank.setVisibility(View.VISIBLE);
            spnBank.setVisibility(View.VISIBLE);

            BankAdapter adapter = new BankAdapter(banks);
            spnBank.setAdapter(adapter);
        }else {
            TextView tvLabelWalletBalance = view.findViewById(R.id.tvLabelWalletBalance);
            TextView tvWalletBalance = view.findViewById(R.id.tvWalletBalance);

            tvLabelWalletBalance.setVisibility(View.VISIBLE);
            tvWalletBalance.setVisibility(View.VISIBLE);

            // The balance is shown as passed, without formatNumber, unlike the amount.
            tvWalletBalance.setText(walletBalance);
        }

        AppCompatButton btnApply = view.findViewById(R.id.btnYes);
        AppCompatButton btnCancel = view.findViewById(R.id.btnNo);

        AlertDialog dialog = new AlertDialog.Builder(context)
                .setView(view)
                .setCancelable(false)
                .create();

        // The spinner is passed even in the wallet branch, but onApplyClicked only reads it when
        // payType selects the gateway.
        btnApply.setOnClickListener(v -> onApplyClicked(spnBank, dialog, v));
        btnCancel.setOnClickListener(v -> onCancelClicked(dialog, v));

        dialog.show();
    }

    private void onApplyClicked(Spinner spnBank, AlertDialog dialog, View v) {
        if (listener != null) {

            // -1 unless paying through a bank gateway
            int terminalId = -1;
            if (payType.equals("درگاه بانک")) {
                // banks must be non-empty on the gateway path. With no items, getSelectedItem
                // returns null and reading terminalId throws.
                TerminalCharge terminal = ((TerminalCharge) spnBank.getSelectedItem());
                terminalId = terminal.terminalId;
            }

            listener.onIndexChanged(terminalId);
        }

        // Dismissed whether or not a listener is set.
        dialog.dismiss();
    }

    private void onCancelClicked(AlertDialog dialog, View v) {
        if (listener != null)
            listener.onReset();

        dialog.dismiss();
    }
}
