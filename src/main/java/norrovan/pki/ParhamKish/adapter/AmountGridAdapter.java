/*
 * Shows a grid of payment amounts from a list of ValueHolder entries. Each cell comes from
 * layout_payment_pay and shows the amount as AppUtils.formatNumber renders it, followed by the
 * Persian rial suffix. A tap marks the tapped layout activated and then passes the amount and that
 * layout to the listener. The listener has to be set through setListener before any cell is
 * tapped.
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
import norrovan.pki.ParhamKish.callbacks.TextLinearItemListener;
import norrovan.pki.ParhamKish.model.ValueHolder;
import norrovan.pki.ParhamKish.others.AppUtils;

public class AmountGridAdapter extends BaseAdapter {

    private Context context;
    private TextLinearItemListener listener;
    private ArrayList<ValueHolder> values;

    public AmountGridAdapter(Context context, ArrayList<ValueHolder> values) {
        this.context = context;
        this.values = values;
    }

    /**
     * Returns this so the listener can be chained onto the constructor call.
     */
    public AmountGridAdapter setListener(TextLinearItemListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public int getCount() {
        return values.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position boxed as an Integer, not the ValueHolder stored at it.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ValueHolder item = values.get(position);

        if (convertView == null) {
            // Inflates only when no recycled view is offered; attachToRoot is false because the
            // AdapterView adds the returned view itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_payment_pay, parent, false);
        }

        TextView tvAmount = convertView.findViewById(R.id.tvAmount);

        try {

            assert item != null;
            tvAmount.setText(String.format("%s ریال", AppUtils.formatNumber(item.value)));

            LinearLayout btnPackage = convertView.findViewById(R.id.btnPackage);
            // The lambda captures this bind's item, so a recycled cell gets a new handler that
            // reports the amount it now shows.
            btnPackage.setOnClickListener(v -> {
                onAmountClicked(btnPackage, item, v);
            });
        } catch (Exception ignored) { }

        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        return super.getViewTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    private void onAmountClicked(LinearLayout btn, ValueHolder item, View v) {
        // The layout is activated before the listener runs, so the listener receives a button
        // already in the activated state.
        btn.setActivated(true);
        listener.onItemClicked(item.value, btn);
    }
}
