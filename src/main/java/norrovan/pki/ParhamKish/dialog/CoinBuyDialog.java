/*
 * Shows a confirmation dialog for buying a package: its title, its cost formatted by
 * AppUtils.formatNumber with a fixed suffix, and the pay type. The pay type is compared with one
 * fixed string. On a match a bank spinner filled from banks is shown; on any other value the
 * wallet balance is shown instead. Yes passes a terminal id to IndexCallback.onPositionSelected,
 * No calls onReset, and both buttons then close the dialog.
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
import norrovan.pki.ParhamKish.callbacks.IndexCallback;
import norrovan.pki.ParhamKish.model.TerminalCharge;
import norrovan.pki.ParhamKish.others.AppUtils;

public class CoinBuyDialog {

    private Context context;
    private String title;
    private String cost;
    private String payType;
    private List<TerminalCharge> banks;
    private String walletBalance;

    /**
     * May stay null; then both buttons only close the dialog without reporting anything.
     */
    private IndexCallback listener;

    public CoinBuyDialog(Context context, String title, String cost, String payType, List<TerminalCharge> banks, String walletBalance) {
        this.context = context;
        this.title = title;
        this.cost = cost;
        this.payType = payType;
        this.banks = banks;
        this.walletBalance = walletBalance;
    }

    /**
     * Returns this so it chains between the constructor and show(). The field is read only when a
     * button is clicked, so the listener set by then is the one called.
     */
    public CoinBuyDialog setListener(IndexCallback listener) {
        this.listener = listener;
        return this;
    }

    public void show() {
        View dialogView = View.inflate(context, R.layout.dialog_bechin_coin_buy, null);
        TextView tvPackageTitle = dialogView.findViewById(R.id.tvPackageTitle);
        TextView tvPackageCost = dialogView.findViewById(R.id.tvPackageCost);
        TextView tvPayType = dialogView.findViewById(R.id.tvPayType);
        tvPackageTitle.setText(title);
        tvPackageCost.setText(String.format("%s \u0631\u06cc\u0627\u0644", AppUtils.formatNumber(cost)));
        tvPayType.setText(payType);
        Spinner spnBank = dialogView.findViewById(R.id.spnBank);
        // onConfirmClicked repeats this comparison. The two literals must stay identical so the
        // spinner that is read is the one that was shown and filled.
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
        // Not cancelable, so back and outside taps do nothing, and the dialog closes only through
        // the two buttons.
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setView(dialogView)
                .setCancelable(false).create();
        // spnBank is captured even when it stays hidden; it is only read when the pay type
        // matches.
        btnYes.setOnClickListener(v -> onConfirmClicked(spnBank, dialog, v));
        btnNo.setOnClickListener(v -> onCancelClicked(dialog, v));
        dialog.show();
    }

    private void onConfirmClicked(Spinner spnBank, AlertDialog dialog, View v) {
        if (listener != null) {
            // -1 when paying from the wallet
            int terminalId = payType.equals("\u062f\u0631\u06af\u0627\u0647 \u0628\u0627\u0646\u06a9") ? ((TerminalCharge) spnBank.getSelectedItem()).terminalId : -1;
            listener.onPositionSelected(terminalId);
        }
        // The dialog closes after the callback, whether or not a listener was set.
        dialog.dismiss();
    }

    private void onCancelClicked(AlertDialog dialog, View v) {
        if (listener != null)
            listener.onReset();
        dialog.dismiss();
    }
}
