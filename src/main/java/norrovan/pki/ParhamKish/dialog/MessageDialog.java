/*
 * Shows a message with an icon in a dialog that cannot be cancelled. When iconRes is the success
 * drawable, a Lottie animation from assets plays in place of a static image. The Refresh and Close
 * buttons are shown only when their flags are set. Refresh calls ConfirmCancelCallback.onConfirm
 * and Close calls onCancel, and both then close the dialog.
 */
package norrovan.pki.ParhamKish.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.airbnb.lottie.LottieAnimationView;

import norrovan.pki.ParhamKish.R;
import norrovan.pki.ParhamKish.callbacks.ConfirmCancelCallback;

public class MessageDialog {

    private Context context;
    private int iconRes;
    private String message;
    private boolean showRefresh;
    private boolean showClose;

    private ConfirmCancelCallback listener;

    public MessageDialog(Context context, int iconRes, String message, boolean showRefresh, boolean showClose) {
        this.context = context;
        this.iconRes = iconRes;
        this.message = message;
        this.showRefresh = showRefresh;
        this.showClose = showClose;
    }

    public MessageDialog setListener(ConfirmCancelCallback listener) {
        this.listener = listener;
        return this;
    }

    public void show() {
        View dialogView = View.inflate(context, R.layout.dialog_alert, null);
        // Resource ids are compared directly; any other id is shown as a plain image in imgIcon.
        if (iconRes == R.drawable.ic_successful) {
            LottieAnimationView lavIcon = dialogView.findViewById(R.id.lavIcon);
            lavIcon.setVisibility(View.VISIBLE);
            lavIcon.setAnimation("lottie/actionSuccess.json");
            lavIcon.playAnimation();
        } else {
            ImageView imgIcon = dialogView.findViewById(R.id.imgIcon);
            imgIcon.setVisibility(View.VISIBLE);
            imgIcon.setImageResource(iconRes);
        }
        TextView tvContent = dialogView.findViewById(R.id.tvContent);
        tvContent.setText(message);
        AppCompatButton btnRefresh = dialogView.findViewById(R.id.btnRefresh);
        AppCompatButton btnClose = dialogView.findViewById(R.id.btnClose);
        // Not cancelable, so the visible buttons are the only way this dialog is closed.
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setView(dialogView)
                .setCancelable(false).create();
        // Buttons left hidden cannot be clicked, so the handlers attached below fire only for the
        // buttons shown here.
        if (showRefresh)
            btnRefresh.setVisibility(View.VISIBLE);
        if (showClose)
            btnClose.setVisibility(View.VISIBLE);
        btnRefresh.setOnClickListener(v -> onRefreshClicked(dialog, v));
        btnClose.setOnClickListener(v -> onCloseClicked(dialog, v));
        dialog.show();
    }

    /**
     * Closes the dialog after onConfirm, or without any callback when no listener is set.
     */
    private void onRefreshClicked(AlertDialog dialog, View v) {
        if (listener != null)
            listener.onConfirm();
        dialog.dismiss();
    }

    private void onCloseClicked(AlertDialog dialog, View v) {
        if (listener != null)
            listener.onCancel();
        dialog.dismiss();
    }
}
