/*
 * Shows a base64-encoded image in a transparent dialog that cannot be cancelled, for durationMs
 * milliseconds. It then closes itself and calls TimerListener.timerExpired. show() decodes the
 * image, builds the dialog and calls startCountdown. The dialog and timer are kept in fields so
 * the timer's callback can reach them.
 */
package norrovan.pki.ParhamKish.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.util.Base64;
import android.view.View;

import de.hdodenhof.circleimageview.CircleImageView;

import norrovan.pki.ParhamKish.R;
import norrovan.pki.ParhamKish.callbacks.TimerListener;

public class PropagandaDialog {

    private Context context;
    private String imageBase64;
    private int durationMs;

    private AlertDialog dialog;

    private CountDownTimer timer;
    private TimerListener listener;

    public PropagandaDialog(Context context, String imageBase64, int durationMs) {
        this.context = context;
        this.imageBase64 = imageBase64;
        this.durationMs = durationMs;
    }

    public PropagandaDialog setListener(TimerListener listener) {
        this.listener = listener;
        return this;
    }

    public void show() {
        View dialogView = View.inflate(context, R.layout.dialog_bechin_home_propaganda, null);
        CircleImageView imgPropaganda = dialogView.findViewById(R.id.imgPropaganda);
        // Decodes with Base64.DEFAULT; the resulting bytes are turned into a bitmap by
        // BitmapFactory.
        byte[] imageBytes = Base64.decode(imageBase64, Base64.DEFAULT);
        Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
        imgPropaganda.setImageBitmap(bitmap);
        dialog = new AlertDialog.Builder(context)
                .setView(dialogView)
                .setCancelable(false).create();
        // A transparent window background leaves only the round image visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        startCountdown();
    }

    private void startCountdown() {
        // The dialog is shown before the timer starts, so the countdown covers the time it is on
        // screen.
        dialog.show();
        // onTick does nothing, so the 1000 ms interval has no visible effect; only onFinish acts.
        // For example, durationMs 5000 closes the dialog about five seconds after it appears.
        timer = new CountDownTimer(durationMs, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                // Cancels the timer, calls timerExpired if a listener is set, and closes the
                // dialog.
                timer.cancel();
                if (listener != null)
                    listener.timerExpired();
                dialog.dismiss();
            }
        };
        timer.start();
    }

}
