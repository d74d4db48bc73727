/*
 * Shows wallet top-up amounts as rows, each with a formatted amount and a fixed unit text. A tap
 * marks the row's button as activated and reports the amount text and the button to the
 * LinearItemListener. Rows are reused through convertView, and every position shares one view
 * type.
 */
package norrovan.pki.ParhamKish.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import norrovan.pki.ParhamKish.R;
import norrovan.pki.ParhamKish.callbacks.LinearItemListener;
import norrovan.pki.ParhamKish.model.TextValue;
import norrovan.pki.ParhamKish.others.AppUtils;

public class WalletAdapter extends BaseAdapter {
    private Context context;
    private LinearItemListener walletListener;
    private ArrayList<TextValue> wallets;

    public WalletAdapter(Context context, ArrayList<TextValue> wallets) {
        this.context = context;
        this.wallets = wallets;
    }

    public WalletAdapter setWalletListener(LinearItemListener walletListener) {
        this.walletListener = walletListener;
        return this;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // wallets.get sits outside the try, so a bad position throws out of getView.
        TextValue wallet = wallets.get(position);
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_charging_wallet,parent,false);
        }

        TextView tvAmount = convertView.findViewById(R.id.tvAmount);

        try {
            assert wallet != null;
            // wallet.text holds the amount as a string. It goes to AppUtils.formatNumber
            // unchanged, and the result is placed before the fixed unit text.
            tvAmount.setText(String.format("%s \u0631\u06cc\u0627\u0644",
                    AppUtils.formatNumber(wallet.text)));

            LinearLayout btnPackage = convertView.findViewById(R.id.btnPackage);
            // The listener is reset on each getView so a reused row reports the wallet it shows
            // now. It is skipped if formatting threw just above.
            btnPackage.setOnClickListener(v -> onWalletClicked(btnPackage, wallet, v));
        }catch (Exception ignored){
        }
        return convertView;
    }

    private void onWalletClicked(LinearLayout walletButton, TextValue wallet, View view){
        // The button stays activated; this adapter never clears it. walletListener must be set
        // before any tap.
        walletButton.setActivated(true);
        walletListener.onItemClicked(wallet.text, walletButton);
    }

    @Override
    public int getCount() {
        return wallets.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the TextValue.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Both overrides defer to BaseAdapter: one view type, with type 0 for every position.
        return super.getViewTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }
}
