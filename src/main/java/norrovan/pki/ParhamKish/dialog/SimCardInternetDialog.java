/*
 * Shows a confirmation dialog for buying a SIM internet package. It displays the mobile number,
 * operator, package title, cost and pay type. The int cost is turned into a string for
 * AppUtils.formatNumber and shown with a fixed suffix. When the pay type equals the fixed string,
 * a bank spinner filled from banks is shown; otherwise the wallet balance is shown. Yes passes a
 * terminal id to PositionCallback.onIndexChanged, No calls onReset, and both then close the
 * dialog.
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
import norrovan.pki.ParhamKish.callbacks.PositionCallback;
import norrovan.pki.ParhamKish.model.TerminalCharge;
import norrovan.pki.ParhamKish.others.AppUtils;

public class SimCardInternetDialog {

    private Context context;
    private String mobile;
    private String operator;
    private String packageTitle;
    /**
     * Kept as an int and converted with Integer.toString only for display. For example, 50000
     * reaches formatNumber as "50000".
     */
    private int cost;
    private String payType;
    private List<TerminalCharge> banks;
    private String walletBalance;

    /**
     * May stay null; then the buttons only close the dialog.
     */
    private PositionCallback listener;

    public SimCardInternetDialog(Context context, String mobile, String operator, String packageTitle, int cost, String payType, List<TerminalCharge> banks, String walletBalance) {
        this.context = context;
        this.mobile = mobile;
        this.operator = operator;
        this.packageTitle = packageTitle;
        this.cost = cost;
        this.payType = payType;
        this.banks = banks;
        this.walletBalance = walletBalance;
    }

    /**
     * Returns this for chaining; the listener is read only at click time.
     */
    public SimCardInternetDialog setListener(PositionCallback listener) {
        this.listener = listener;
        return this;
    }

    public void show() {
        View dialogView = View.inflate(context, R.layout.dialog_buy_sim_card_internet_package, null);
        TextView tvMobile = dialogView.findViewById(R.id.tvMobile);
        TextView tvOperator = dialogView.findViewById(R.id.tvOperator);
        TextView tvPackageTitle = dialogView.findViewById(R.id.tvPackageTitle);
        TextView tvPackageCost = dialogView.findViewById(R.id.tvPackageCost);
        TextView tvPayType = dialogView.findViewById(R.id.tvPayType);
        tvMobile.setText(mobile);
        tvOperator.setText(operator);
        tvPackageTitle.setText(packageTitle);
        tvPackageCost.setText(String.format("%s \u0631\u06cc\u0627\u0644", AppUtils.formatNumber(Integer.toString(cost))));
        tvPayType.setText(payType);
        Spinner spnBank = dialogView.findViewById(R.id.spnBank);
        // The same literal is compared again in onConfirmClicked. Both must match so the spinner
        // that is read is the one shown.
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
        // Not cancelable, so the dialog ends only through Yes or No.
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setView(dialogView)
                .setCancelable(false).create();
        // spnBank is captured even when hidden and is read only when the pay type matches.
        btnYes.setOnClickListener(v -> onConfirmClicked(spnBank, dialog, v));
        btnNo.setOnClickListener(v -> onCancelClicked(dialog, v));
        dialog.show();
    }

    private void onConfirmClicked(Spinner spnBank, AlertDialog dialog, View v) {
        if (listener != null) {
            // -1 when paying from the wallet
            int terminalId = payType.equals("\u062f\u0631\u06af\u0627\u0647 \u0628\u0627\u0646\u06a9") ? ((TerminalCharge) spnBank.getSelectedItem()).terminalId : -1;
            listener.onIndexChanged(terminalId);
        }
        // The dialog closes after reporting, or directly when no listener is set.
        dialog.dismiss();
    }

    private void onCancelClicked(AlertDialog dialog, View v) {
        if (listener != null)
            listener.onReset();
        dialog.dismiss();
    }
}
