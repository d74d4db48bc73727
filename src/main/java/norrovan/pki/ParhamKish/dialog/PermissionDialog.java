/*
 * Shows an explanation text with Next step and Deny buttons and hands the outcome to a
 * DialogReadyCallback. It uses the androidx AlertDialog, unlike several sibling dialogs that use
 * the platform one.
 */
package norrovan.pki.ParhamKish.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;

import norrovan.pki.ParhamKish.R;
import norrovan.pki.ParhamKish.callbacks.DialogReadyCallback;

public class PermissionDialog {

    private Context context;

    private String content;

    private DialogReadyCallback listener;

    public PermissionDialog(Context context, String content) {
        this.context = context;
        this.content = content;
    }

    public PermissionDialog setListener(DialogReadyCallback listener) {
        this.listener = listener;
        return this;
    }

    public void show() {

        View view = View.inflate(context, R.layout.dialog_permission, null);

        TextView tvContent = view.findViewById(R.id.tvContent);
        tvContent.setText(content);

        AppCompatButton btnNextStep = view.findViewById(R.id.btnNextStep);
        AppCompatButton btnDeny = view.findViewById(R.id.btnDeny);

        // Cancelable, so a back press or an outside touch closes it without calling onDialogReady
        // or onCleared.
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setView(view)
                .setCancelable(true)
                .create();

        btnNextStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Next step does not dismiss. The dialog is passed to onDialogReady, so the
                // listener must close it when its next step is done.
                if (listener != null)
                    listener.onDialogReady(dialog);
            }
        });

        btnDeny.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deny notifies through onCleared and then always dismisses, even with no
                // listener.
                if (listener != null)
                    listener.onCleared();

                dialog.dismiss();
            }
        });

        dialog.show();
    }
}
