/*
 * Fills one layout_accounts row per CardBalance and reuses the view the list passes back. A
 * failure while binding is swallowed, so a recycled row keeps its old text.
 */
package norrovan.pki.ParhamKish.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import norrovan.pki.ParhamKish.R;
import norrovan.pki.ParhamKish.model.CardBalance;
import norrovan.pki.ParhamKish.others.AppUtils;

/**
 * Lists the balance of each card: its number, its balance and its usable balance, in rials.
 */
public class AccountAdapter extends ArrayAdapter<CardBalance> {

    public AccountAdapter(Context context, ArrayList<CardBalance> accounts) {
        // Resource 0 is passed because getView inflates its own layout, so the default view
        // creation is never used.
        super(context,0,accounts);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CardBalance item = getItem(position);
        if(convertView == null){
            // attachToRoot is false because the list adds the row itself.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.layout_accounts,parent,false);
        }

        try {
            TextView tvCardNumber = convertView.findViewById(R.id.tvCardNumber);
            TextView tvRemain = convertView.findViewById(R.id.tvRemain);
            TextView tvRealRemain = convertView.findViewById(R.id.tvRealRemain);

            // Assertions are off on Android by default, so a null item instead throws at
            // item.cardNo and is swallowed below.
            assert item != null;
            tvCardNumber.setText(item.cardNo);
            tvRemain.setText(String.format("%s ریال", AppUtils.formatNumber(item.remain)));
            tvRealRemain.setText(String.format("%s ریال", AppUtils.formatNumber(item.realRemain)));
        }catch (Exception ignored){}

        return convertView;
    }
}
