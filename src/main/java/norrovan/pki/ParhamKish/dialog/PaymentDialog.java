/*
 * Shows card and brand details for a payment and reports Apply or Cancel to a ClickCallback.
 */
package norrovan.pki.ParhamKish.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import norrovan.pki.ParhamKish.R;
import norrovan.pki.ParhamKish.callbacks.ClickCallback;

/**
 * Confirms a payment. The six strings are shown unchanged. Apply calls onApply and Cancel calls
 * onCancel, and both dismiss.
 */
public class PaymentDialog {

    private Context context;

    /**
     * All six are plain display strings. Nothing formats or checks them before they are set on the
     * views.
     */
    private String cardType,
            cardNumber,
            point,
            equivalentRial,
            brandName,
            brandAgent;

    private ClickCallback listener;

    public PaymentDialog(
            Context context,
            String cardType,
            String cardNumber,
            String point,
            String equivalentRial,
            String brandName,
            String brandAgent) {

        // The fields are assigned in a different order than the parameters, but each value goes to
        // its matching field. Callers must pass cardType before cardNumber, as the signature
        // lists.
        this.context = context;
        this.cardNumber = cardNumber;
        this.cardType = cardType;
        this.equivalentRial = equivalentRial;
        this.point = point;
        this.brandName = brandName;
        this.brandAgent = brandAgent;
    }

    public PaymentDialog setListener(ClickCallback listener) {
        this.listener = listener;
        return this;
    }

    public void show() {
        View view = View.inflate(context, R.layout.dialog_payment, null);

        TextView tvCardType = view.findViewById(R.id.tvCardType);
        TextView tvCardNumber = view.findViewById(R.id.tvCardNumber);
        TextView tvPoint = view.findViewById(R.id.tvPoint);
        TextView tvEquivalentRial = view.findViewById(R.id.tvEquivalentRial);
        TextView tvBrandName = view.findViewById(R.id.tvBrandName);
        TextView tvBrandAgent = view.findViewById(R.id.tvBrandAgent);

        tvCardType.setText(cardType);
        tvCardNumber.setText(cardNumber);
        tvPoint.setText(point);
        tvEquivalentRial.setText(equivalentRial);
        tvBrandName.setText(brandName);
        tvBrandAgent.setText(brandAgent);

        // btnApply leads through onYesClicked to onApply, and btnCancel leads through onNoClicked
        // to onCancel.
        AppCompatButton btnApply = view.findViewById(R.id.btnApply);
        AppCompatButton btnCancel = view.findViewById(R.id.btnCancel);

        // Not cancelable, so only the two buttons close it. When a listener is set, one of its
        // callbacks always runs first.
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setView(view)
                .setCancelable(false)
                .create();

        btnApply.setOnClickListener(v -> onYesClicked(dialog, v));
        btnCancel.setOnClickListener(v -> onNoClicked(dialog, v));

        dialog.show();
    }

    /**
     * The listener is read at click time, so setListener may follow show().
     */
    private void onYesClicked(AlertDialog dialog, View v) {
        if (listener != null)
            listener.onApply();

        dialog.dismiss();
    }

    private void onNoClicked(AlertDialog dialog, View v) {
        if (listener != null)
            listener.onCancel();

        dialog.dismiss();
    }
}
