/*
 * Lists brands with their QR code text from BrandQr entries, filling tvQRCode and tvBrandName in a
 * layout_payment row. Each row is inflated once and then reused through convertView, and the list
 * given to the constructor is the adapter's backing data.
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
import norrovan.pki.ParhamKish.model.BrandQr;

public class ShopListAdapter extends ArrayAdapter<BrandQr> {
    public ShopListAdapter(Context context, ArrayList<BrandQr> brands) {
        super(context, 0, brands);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BrandQr item = getItem(position);
        if (convertView == null) {
            // Resource id 0 was passed to the super constructor, so this inflation is the only
            // source of row views.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.layout_payment, parent, false);
        }

        TextView tvQRCode = convertView.findViewById(R.id.tvQRCode);
        TextView tvBrandName = convertView.findViewById(R.id.tvBrandName);

        assert item != null;
        tvQRCode.setText(item.qrCode);
        tvBrandName.setText(item.brandName);

        return convertView;
    }
}
