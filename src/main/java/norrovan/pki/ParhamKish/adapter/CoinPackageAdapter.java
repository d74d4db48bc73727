/*
 * Binds a list of CoinPackage entries into the rows of a BaseAdapter-backed list, one row per
 * package. Each row shows the coin count, an optional gift count and a formatted cost. Tapping a
 * row marks its layout activated and passes four things to the listener set through
 * setOnPurchaseListener: the package id, a combined label, the cost and the tapped layout. Binding
 * row 0 also fires a click, so that listener is reached during binding as well as on user taps.
 */
package norrovan.pki.ParhamKish.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import norrovan.pki.ParhamKish.R;
import norrovan.pki.ParhamKish.callbacks.ItemWithViewListener;
import norrovan.pki.ParhamKish.model.CoinPackage;
import norrovan.pki.ParhamKish.others.AppUtils;

public class CoinPackageAdapter extends BaseAdapter {

    private ArrayList<CoinPackage> packages;
    private Context context;
    private ItemWithViewListener listener;

    public CoinPackageAdapter(Context context, ArrayList<CoinPackage> packages) {
        this.context = context;
        this.packages = packages;
    }

    /**
     * Returns this so the call can be chained onto the constructor.
     */
    public CoinPackageAdapter setOnPurchaseListener(ItemWithViewListener itemWithViewListener) {
        this.listener = itemWithViewListener;
        return this;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CoinPackage coinPackage = packages.get(position);

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_bechin_buy_coin, parent, false);
        }

        TextView tvNumberCoin = (TextView) convertView.findViewById(R.id.tvNumberCoin);
        TextView tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);

        try {

            assert coinPackage != null;
            tvNumberCoin.setText(String.format("%s کلید", coinPackage.coinCount));

            TextView tvNumberGiftCoin = (TextView) convertView.findViewById(R.id.tvNumberGiftCoin);
            TextView tvAdd = (TextView) convertView.findViewById(R.id.tvAdd);

            // The gift count is compared as text, so "0" hides both the gift label and tvAdd,
            // while any other string, e.g. "5", shows both; the else branch is needed because a
            // recycled row may still be showing them from an earlier package.
            if (!coinPackage.giftCoinCount.equals("0")) {
                tvNumberGiftCoin.setText(String.format("%s کلید هدیه", coinPackage.giftCoinCount));
                tvNumberGiftCoin.setVisibility(View.VISIBLE);
                tvAdd.setVisibility(View.VISIBLE);
            } else {
                tvNumberGiftCoin.setVisibility(View.GONE);
                tvAdd.setVisibility(View.GONE);
            }

            tvPrice.setText(String.format("%s ریال", AppUtils.formatNumber(coinPackage.cost)));

            RelativeLayout packageLayout = convertView.findViewById(R.id.btnPackage);

            // The lambda captures this position's package, so a reused view always reports the
            // package it was last bound to.
            packageLayout.setOnClickListener(v -> onPackageClicked(packageLayout, coinPackage, v));

            // Binding the first row clicks it programmatically, so the first package is selected
            // and reported to the listener without user input each time row 0 is bound.
            if (position == 0) {
                packageLayout.performClick();
            }

        } catch (Exception ignored) {

        }

        return convertView;
    }


    /**
     * The label passed on always includes the gift count, even when it is "0".
     */
    private void onPackageClicked(RelativeLayout relativeLayout, CoinPackage coinPackage, View v) {
        relativeLayout.setActivated(true);

        listener.onItemClicked(
                coinPackage.id,
                String.format("%s کلید + %s کلید هدیه", coinPackage.coinCount, coinPackage.giftCoinCount),
                coinPackage.cost,
                relativeLayout
        );
    }

    @Override
    public int getCount() {
        return packages.size();
    }

    @Override
    public int getViewTypeCount() {
        return super.getViewTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    /**
     * Returns the position itself, not the CoinPackage, so callers that need the package must read
     * it from their own list.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


}
