/*
 * Shows a message with Yes and No buttons and reports the choice to a ConfirmDialogCallback.
 * show() inflates the layout, sets the text, builds a cancelable AlertDialog and then wires the
 * buttons. Yes hands the open dialog to the callback, and No calls onNo and closes it.
 */
package norrovan.pki.ParhamKish.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;

import norrovan.pki.ParhamKish.R;
import norrovan.pki.ParhamKish.callbacks.ConfirmDialogCallback;

public class YesNoDialog {

    private Context context;
    private String message = "";
    private ConfirmDialogCallback listener;

    public YesNoDialog(Context context, String message) {
        this.context = context;
        this.message = message;
    }

    /**
     * Returns this for chaining; the field is read at click time, not in show().
     */
    public YesNoDialog setListener(ConfirmDialogCallback listener) {
        this.listener = listener;
        return this;
    }

    public void show() {

        View v = View.inflate(context, R.layout.dialog_yes_no, null);

        TextView tvContent = v.findViewById(R.id.tvContent);
        tvContent.setText(message);

        AppCompatButton btnYes = v.findViewById(R.id.btnYes);
        AppCompatButton btnNo = v.findViewById(R.id.btnNo);

        // Back or an outside touch closes it without calling either callback method.
        AlertDialog dialog = new AlertDialog.Builder(context).setView(v).setCancelable(true).create();

        btnYes.setOnClickListener(v1 -> onYesClicked(dialog, v1));
        btnNo.setOnClickListener(v12 -> onNoClicked(dialog, v12));

        dialog.show();
    }

    // The listener decides when to dismiss the dialog.
    private void onYesClicked(AlertDialog dialog, View ignoredV) {
        // With no listener, Yes does nothing and the dialog stays open.
        if (listener != null)
            listener.onConfirmWithDialog(dialog);
    }

    private void onNoClicked(AlertDialog dialog, View v) {
        // No reports through onNo, the method without a dialog argument, and then dismisses.
        if (listener != null)
            listener.onNo();
        dialog.dismiss();
    }
}
