/*
 * Shows a QR image decoded from Base64 together with a customer code and full name, with a Close
 * button. It takes no listener and returns nothing to the caller.
 */
package norrovan.pki.ParhamKish.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;

import norrovan.pki.ParhamKish.R;

public class QrCodeDialog {

    private Context context;

    private String qrBase64, customerCode, fullName;

    /**
     * The parameters take fullName before customerCode, so callers must keep that order.
     */
    public QrCodeDialog(Context context, String qrBase64, String fullName, String customerCode) {
        this.context = context;
        this.qrBase64 = qrBase64;
        this.fullName = fullName;
        this.customerCode = customerCode;
    }

    public void show() {

        View view = View.inflate(context, R.layout.dialog_qr_code, null);

        ImageView imgQr = view.findViewById(R.id.imgQRCode);

        // If the decoded bytes are not an image, decodeByteArray returns null and the QR view
        // stays empty.
        byte[] decodedString = Base64.decode(qrBase64, Base64.DEFAULT);
        Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
        imgQr.setImageBitmap(decodedByte);

        TextView tvCustomerCode = view.findViewById(R.id.tvCustomerCode);
        TextView tvFullName = view.findViewById(R.id.tvFullName);

        tvCustomerCode.setText(customerCode);
        tvFullName.setText(fullName);

        AppCompatButton btnClose = view.findViewById(R.id.btnClose);

        // Cancelable, so a back press or an outside touch closes it just as Close does.
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setView(view)
                .setCancelable(true)
                .create();

        btnClose.setOnClickListener(view1 -> onCloseClicked(dialog, view1));

        dialog.show();
    }

    /**
     * Static, because it uses only its parameter.
     */
    private static void onCloseClicked(AlertDialog dialog, View v) {
        dialog.dismiss();
    }
}
