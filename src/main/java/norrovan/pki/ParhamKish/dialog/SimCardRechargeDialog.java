/*
 * Shows a confirmation dialog for a SIM recharge. It displays the amount with a fixed suffix, plus
 * the mobile number, operator and pay type. A pay type equal to the fixed string shows a bank
 * spinner filled from banks; any other value shows the wallet balance. Yes sends a terminal id to
 * SelectionCallback.onSelect, No calls onClear, and both then close the dialog.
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
import norrovan.pki.ParhamKish.callbacks.SelectionCallback;
import norrovan.pki.ParhamKish.model.TerminalCharge;
import norrovan.pki.ParhamKish.others.AppUtils;

public class SimCardRechargeDialog {

    private Context context;
    /**
     * An int converted with Integer.toString before formatting. For example, 20000 reaches
     * formatNumber as "20000".
     */
    private int amount;
    private String mobile;
    private String operator;
    private String payType;
    private List<TerminalCharge> banks;
    private String walletBalance;

    /**
     * May stay null; then the buttons only close the dialog.
     */
    private SelectionCallback listener;

    public SimCardRechargeDialog(Context context, int amount, String mobile, String operator, String payType, List<TerminalCharge> banks, String walletBalance) {
        this.context = context;
        this.amount = amount;
        this.mobile = mobile;
        this.operator = operator;
        this.payType = payType;
        this.banks = banks;
        this.walletBalance = walletBalance;
    }

    /**
     * Returns this for chaining; the listener is read only when a button is clicked.
     */
    public SimCardRechargeDialog setListener(SelectionCallback listener) {
        this.listener = listener;
        return this;
    }

    public void show() {
        View dialogView = View.inflate(context, R.layout.dialog_buy_sim_card_recharge, null);
        TextView tvPackageCost = dialogView.findViewById(R.id.tvPackageCost);
        TextView tvMobile = dialogView.findViewById(R.id.tvMobile);
        TextView tvOperator = dialogView.findViewById(R.id.tvOperator);
        TextView tvPayType = dialogView.findViewById(R.id.tvPayType);
        tvPackageCost.setText(String.format("%s \u0631\u06cc\u0627\u0644", AppUtils.formatNumber(Integer.toString(amount))));
        tvMobile.setText(mobile);
        tvOperator.setText(operator);
        tvPayType.setText(payType);
        Spinner spnBank = dialogView.findViewById(R.id.spnBank);
        // The comparison is repeated in onConfirmClicked. Both literals must stay identical for
        // the shown spinner to be the one read.
        if (payType.equals("\u062f\u0631\u06af\u0627\u0647 \u0628\u0627\u0646\u06a9")) {
            ((TextView) dialogView.findViewById(R.id.tvLabelBank)).setVisibility(View.VISIBLE);
            spnBank.setVisibility(View.VISIBLE);
            spnBank.setAdapter(new BankAdapter(banks));
        } else {
            TextView tvLabelWalletBalance = dialogView.findViewById(R.id.tvLabelWalletBalance);
            TextView tvWalletBalance = dialogView.findViewById(R.id.tvWalletBalance);
            tvLabelWalletBalance.setVisibility(View.VISIBLE);
            tvWalletBalance.setVisibility(View.VISIBLE);
            tvWalletBalance.setText(walletBalance);
        }
        AppCompatButton btnYes = dialogView.findViewById(R.id.btnYes);
        AppCompatButton btnNo = dialogView.findViewById(R.id.btnNo);
        // Not cancelable, so Yes and No are the only ways to close it.
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setView(dialogView)
                .setCancelable(false).create();
        btnYes.setOnClickListener(v -> onConfirmClicked(spnBank, dialog, v));
        btnNo.setOnClickListener(v -> onCancelClicked(dialog, v));
        dialog.show();
    }

    private void onConfirmClicked(Spinner spnBank, AlertDialog dialog, View v) {
        if (listener != null) {
            // -1 when paying from the wallet
            int terminalId = payType.equals("\u062f\u0631\u06af\u0627\u0647 \u0628\u0627\u0646\u06a9") ? ((TerminalCharge) spnBank.getSelectedItem()).terminalId : -1;
            listener.onSelect(terminalId);
        }
        // The dialog closes whether or not a listener was set.
        dialog.dismiss();
    }

    private void onCancelClicked(AlertDialog dialog, View v) {
        if (listener != null)
            listener.onClear();
        dialog.dismiss();
    }
}
