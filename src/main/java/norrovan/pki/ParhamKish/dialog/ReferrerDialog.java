/*
 * Asks the user to confirm the shown referrer id. Only Yes reaches the YesListener, and both
 * buttons dismiss.
 */
package norrovan.pki.ParhamKish.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import norrovan.pki.ParhamKish.R;
import norrovan.pki.ParhamKish.callbacks.YesListener;

public class ReferrerDialog {

    private Context context;

    private String referrerId;

    private YesListener listener;

    public ReferrerDialog(Context context, String referrerId) {
        this.context = context;
        this.referrerId = referrerId;
    }

    public ReferrerDialog setListener(YesListener listener) {
        this.listener = listener;
        return this;
    }

    public void show() {

        View view = View.inflate(context, R.layout.dialog_referrer, null);

        TextView tvID = view.findViewById(R.id.tvID);
        tvID.setText(referrerId);

        AppCompatButton btnYes = view.findViewById(R.id.btnYes);
        AppCompatButton btnNo = view.findViewById(R.id.btnNo);

        // Not cancelable, so No is the only way to close it without notifying the listener.
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setView(view)
                .setCancelable(false)
                .create();

        btnYes.setOnClickListener(v -> onYesClicked(dialog, v));
        btnNo.setOnClickListener(v -> onNoClicked(dialog, v));

        dialog.show();
    }

    /**
     * The listener is read at click time; without one, Yes only closes the dialog.
     */
    private void onYesClicked(AlertDialog dialog, View v) {
        if (listener != null)
            listener.onYesClicked();

        dialog.dismiss();
    }

    /**
     * No sends nothing to the listener and only closes the dialog. The method is static because it
     * uses only its parameter.
     */
    private static void onNoClicked(AlertDialog dialog, View v) {
        dialog.dismiss();
    }
}
