/*
 * Shows the given rules text in a dialog with a single Close button and reports nothing back to
 * the caller.
 */
package norrovan.pki.ParhamKish.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import norrovan.pki.ParhamKish.R;

public class ConfirmRulesDialog {

    private Context context;

    private String content;

    public ConfirmRulesDialog(Context context, String content) {
        this.context = context;
        this.content = content;
    }

    public void show() {

        View view = View.inflate(context, R.layout.dialog_confirm_rules, null);

        TextView tvContent = view.findViewById(R.id.tvContent);
        tvContent.setText(content);

        AppCompatButton btnClose = view.findViewById(R.id.btnClose);

        // Cancelable, so a back press or a touch outside closes it just as Close does. No callback
        // runs in either case.
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setView(view)
                .setCancelable(true)
                .create();

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }
}
