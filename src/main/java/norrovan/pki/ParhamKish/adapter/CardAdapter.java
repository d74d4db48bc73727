/*
 * Shows bank cards as list rows. Each row has a status label coloured from an "r,g,b" string, a
 * Base64-decoded bank logo, the bank name, and the card number grouped in fours. getView builds
 * each row, and row views are reused through convertView. The delete button passes the card's
 * name, number and logo to the listener given to setDeleteListener.
 */
package norrovan.pki.ParhamKish.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import norrovan.pki.ParhamKish.R;
import norrovan.pki.ParhamKish.callbacks.DeleteListener;
import norrovan.pki.ParhamKish.model.BankCard;
import norrovan.pki.ParhamKish.others.MyVerticalTextView;

public class CardAdapter extends ArrayAdapter<BankCard> {
    private DeleteListener deleteListener;

    /**
     * Resource id 0 goes to the superclass because getView always inflates layout_card_management
     * itself.
     */
    public CardAdapter(Context context, ArrayList<BankCard> cards) {
        super(context,0,cards);
    }

    /**
     * Returns this so it can be chained after the constructor. It must be called before any delete
     * tap, because deleteCard calls the listener without a null check.
     */
    public CardAdapter setDeleteListener(DeleteListener deleteListener) {
        this.deleteListener = deleteListener;
        return this;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }



    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BankCard item = getItem(position);
        if(convertView == null){
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.layout_card_management,parent,false);
        }

        MyVerticalTextView vtvStatus = convertView.findViewById(R.id.vtvStatus);
        ImageView imgBankLogo = convertView.findViewById(R.id.imgBankLogo);
        TextView tvBankName = convertView.findViewById(R.id.tvBankName);
        TextView tvCardNumber = convertView.findViewById(R.id.tvCardNumber);

        // The steps run in order inside one catch-all. The delete button, texts and logo are set
        // first, so a malformed color or a short number leaves only the status color and the
        // number's grouping undone.
        try {
            assert item != null;
            ((ImageButton) convertView.findViewById(R.id.btnDelete)).setOnClickListener(v -> deleteCard(item,v));
            vtvStatus.setText(item.verificationText);

            // Text that is not valid Base64 throws here, which skips the bank name, number and
            // colour steps below. Bytes that decode but are not an image give a null bitmap, which
            // just clears the logo.
            byte[] decodedString = Base64.decode(item.bankLogo, Base64.DEFAULT);
            Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
            imgBankLogo.setImageBitmap(decodedByte);

            tvBankName.setText(item.bankName);
            tvCardNumber.setText(item.cardNo);

            // For example "0, 128, 255" gives Color.rgb(0, 128, 255); trim allows the spaces. With
            // fewer than three parts or a non-number, the exception is caught and a reused row
            // keeps its previous colour.
            String[] rgb = item.verificationColor.split(",");
            vtvStatus.setBackgroundColor(Color.rgb(Integer.parseInt(rgb[0].trim()),
                    Integer.parseInt(rgb[1].trim()),
                    Integer.parseInt(rgb[2].trim())));

            // cardNo must have at least 16 characters: "1234567812345678" shows as "1234 - 5678 -
            // 1234 - 5678"; a shorter one stays as it is.
            tvCardNumber.setText(String.format("%s - %s - %s - %s",
                    item.cardNo.substring(0,4),
                    item.cardNo.substring(4,8),
                    item.cardNo.substring(8,12),
                    item.cardNo.substring(12,16))
            );
        }catch (Exception ignored){}

        return convertView;
    }

    private void deleteCard(BankCard item, View v){
            // The listener gets three fields of the card, not the BankCard object.
            deleteListener.onDeleteClicked(item.bankName, item.cardNo, item.bankLogo);
    }
}
