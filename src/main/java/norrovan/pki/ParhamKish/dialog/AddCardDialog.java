/*
 * Shows a non-cancelable dialog for entering a card number and, as the user types, looks the
 * number up in the cards array given to the constructor to show that card's bank logo and name.
 * show() inflates the layout and stores the logo and name views in fields, and loadBankInfo writes
 * into those fields, so it only works after show() has run. Apply hands the dialog and the input
 * field to the listener without dismissing, so the listener decides when to close it. Cancel
 * notifies the listener and then dismisses.
 */
package norrovan.pki.ParhamKish.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import norrovan.pki.ParhamKish.R;
import norrovan.pki.ParhamKish.callbacks.InputDialogCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;


public class AddCardDialog {

    private Context context;
    private TextView bankName;
    private ImageView bankLogo;

    /**
     * Each entry is looked up by its CardNo, BankLogo and BankName keys. An entry without CardNo
     * throws inside the loop and is skipped.
     */
    private JSONArray cards;

    /**
     * Reassigned on every show(), so after a second call it refers to the newest dialog's layout.
     */
    View view;

    private InputDialogCallback listener;


    public AddCardDialog(Context context, JSONArray cards) {
        this.context = context;
        this.cards = cards;
    }

    public AddCardDialog setListener(InputDialogCallback listener) {
        this.listener = listener;
        return this;
    }

    public void show() {

        view = View.inflate(context, R.layout.dialog_card_management_add, null);

        bankLogo = view.findViewById(R.id.imgBankLogo);
        bankName = view.findViewById(R.id.tvBankName);

        EditText cardNumber = view.findViewById(R.id.etCardNumber);
        cardNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {

                // detached while the bank info is updated, attached again afterwards
                cardNumber.removeTextChangedListener(this);

                String number = cardNumber.getText().toString().trim();
                // The trimmed length decides the branch. "12345" (5 characters) resets to the
                // default logo and the placeholder name, while "123456" triggers a lookup. A
                // longer number that matches no card leaves whatever logo and name were shown
                // before.
                if (number.length() <= 5) {
                    bankLogo.setImageResource(R.drawable.ic_bank_logo_default);
                    bankName.setText("نام بانک");
                } else {
                    loadBankInfo(number);
                }

                cardNumber.addTextChangedListener(this);
            }
        });

        AppCompatButton btnApply = view.findViewById(R.id.btnApply);
        AppCompatButton btnCancel = view.findViewById(R.id.btnCancel);

        AlertDialog dialog = new AlertDialog.Builder(context)
                .setView(view)
                .setCancelable(false)
                .create();

        btnApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is read when the button is clicked, so setListener may be called
                // before or after show(). Apply never dismisses here; the listener gets the dialog
                // and the field and must dismiss it itself.
                if (listener != null)
                    listener.onInputSubmitted(dialog, cardNumber);
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null)
                    listener.onCancel();

                dialog.dismiss();
            }
        });

        dialog.show();
    }

    // Shows the logo and name of the bank of a known card with the given number
    private void loadBankInfo(String number) {
        // A linear scan with an exact string match against the trimmed input. If several entries
        // share the number, each match overwrites the views, so the last one wins.
        for (int i = 0; i < cards.length(); i++) {
            // A JSONException from one entry only skips that entry, and the loop goes on with the
            // next.
            try {
                JSONObject j = cards.getJSONObject(i);
                if (number.equals(j.getString("CardNo"))) {
                    String base64 = j.getString("BankLogo");
                    byte[] decodedString = Base64.decode(base64, Base64.DEFAULT);
                    // decodeByteArray returns null when the bytes are not a decodable image, which
                    // leaves the logo view empty.
                    Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                    bankLogo.setImageBitmap(decodedByte);
                    bankName.setText(j.getString("BankName"));
                }
            } catch (JSONException ignored) {
            }
        }
    }
}
