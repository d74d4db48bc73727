/*
 * Shows the bank logo, bank name and a dashed card number for a card about to be deleted, and
 * reports Yes or No to a StartStopCallback. The logo arrives as Base64 text and is decoded to a
 * bitmap each time show() runs.
 */
package norrovan.pki.ParhamKish.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import norrovan.pki.ParhamKish.R;
import norrovan.pki.ParhamKish.callbacks.StartStopCallback;


/**
 * Confirms deleting a card. Yes calls onYes and No calls onNo, and both then dismiss. It is
 * not cancelable, so only these buttons close it.
 */
public class DeleteCardDialog {

    private Context context;

    /**
     * bankLogo holds Base64-encoded image bytes, not a resource id.
     */
    private String bankLogo, bankName, cardNumber;

    private StartStopCallback listener;

    public DeleteCardDialog(Context context, String bankName, String cardNumber, String bankLogo) {
        this.context = context;
        this.bankName = bankName;
        this.cardNumber = cardNumber;
        this.bankLogo = bankLogo;
    }

    public DeleteCardDialog setListener(StartStopCallback listener) {
        this.listener = listener;
        return this;
    }

    public void show() {
        View view = View.inflate(context, R.layout.dialog_card_management_delete, null);

        ImageView imageView = view.findViewById(R.id.imgBankLogo);
        TextView tvBankName = view.findViewById(R.id.tvBankName);
        TextView tvCardNumber = view.findViewById(R.id.tvCardNumber);

        // Base64.DEFAULT accepts line breaks in the input. If the decoded bytes are not an image,
        // decodeByteArray returns null and the view shows nothing.
        byte[] decodedString = Base64.decode(bankLogo, Base64.DEFAULT);
        Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
        imageView.setImageBitmap(decodedByte);

        tvBankName.setText(bankName);
        // cardNumber must have at least 16 characters, or substring throws
        // StringIndexOutOfBoundsException. For example, "1234567812345678" becomes
        // "1234-5678-1234-5678", and any characters after the sixteenth are not shown.
        tvCardNumber.setText(cardNumber.substring(0, 4) + "-" + cardNumber.substring(4, 8) + "-" + cardNumber.substring(8, 12) + "-" + cardNumber.substring(12, 16));

        AppCompatButton btnYes = view.findViewById(R.id.btnYes);
        AppCompatButton btnNo = view.findViewById(R.id.btnNo);

        AlertDialog dialog = new AlertDialog.Builder(context)
                .setView(view)
                .setCancelable(false)
                .create();

        btnYes.setOnClickListener(v -> onYesClicked(dialog, v));
        btnNo.setOnClickListener(v -> onNoClicked(dialog, v));

        dialog.show();
    }

    /**
     * The listener is read when clicked, so it may be set after show(). Without one, Yes only
     * closes the dialog.
     */
    private void onYesClicked(AlertDialog dialog, View v) {

        if (listener != null)
            listener.onYes();

        dialog.dismiss();
    }

    private void onNoClicked(AlertDialog dialog, View v) {
        if (listener != null)
            listener.onNo();

        dialog.dismiss();
    }
}
