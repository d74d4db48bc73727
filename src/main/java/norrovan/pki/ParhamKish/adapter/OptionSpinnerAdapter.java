package norrovan.pki.ParhamKish.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import java.util.List;

import norrovan.pki.ParhamKish.R;
import norrovan.pki.ParhamKish.model.PriorityItem;
import norrovan.pki.ParhamKish.others.AppUtils;

/**
 * Spinner of PriorityItem names; getSelectedItem() gives the PriorityItem itself.
 */
public class OptionSpinnerAdapter extends BaseAdapter implements SpinnerAdapter {
    private final List<PriorityItem> items;

    public OptionSpinnerAdapter(List<PriorityItem> items)
    {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        TextView txt;
        if (view == null)
            txt = (TextView) AppUtils.mainActivity.getLayoutInflater().inflate(R.layout.layout_spinner, viewGroup, false);
        else
            txt = (TextView) view;

        try {
            txt.setText(items.get(i).priorityName);
        } catch (Exception ignored) { }

        return txt;
    }
}
