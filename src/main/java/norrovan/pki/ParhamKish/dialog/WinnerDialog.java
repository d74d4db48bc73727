/*
 * Shows a winner notice with a title, date, time, message and rahCode in a cancelable dialog. It
 * reports nothing back, so Close, back and outside taps all simply close it.
 */
package norrovan.pki.ParhamKish.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import norrovan.pki.ParhamKish.R;

public class WinnerDialog {

    private Context context;
    private String title;
    private String date;
    private String time;
    private String message;
    private String rahCode;

    public WinnerDialog(Context context, String title, String date, String time, String message, String rahCode) {
        this.context = context;
        this.title = title;
        this.date = date;
        this.time = time;
        this.message = message;
        this.rahCode = rahCode;
    }

    public void show() {
        View dialogView = View.inflate(context, R.layout.dialog_bechin_winner, null);
        TextView tvTitle = dialogView.findViewById(R.id.tvTitle);
        TextView tvDate = dialogView.findViewById(R.id.tvDate);
        TextView tvTime = dialogView.findViewById(R.id.tvTime);
        TextView tvMessage = dialogView.findViewById(R.id.tvMessage);
        TextView tvRahCode = dialogView.findViewById(R.id.tvRahCode);
        tvTitle.setText(title);
        tvDate.setText(date);
        tvTime.setText(time);
        tvMessage.setText(message);
        tvRahCode.setText(rahCode);
        AppCompatButton btnClose = dialogView.findViewById(R.id.btnClose);
        // Cancelable, so back or an outside tap closes it just like the Close button.
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setView(dialogView)
                .setCancelable(true).create();
        btnClose.setOnClickListener(v -> onCloseClicked(dialog, v));
        dialog.show();
    }

    /**
     * Static because it uses no instance state; it only closes the dialog passed in.
     */
    private static void onCloseClicked(AlertDialog dialog, View v) {
        dialog.dismiss();
    }
}
