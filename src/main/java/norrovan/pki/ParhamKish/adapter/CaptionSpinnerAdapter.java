package norrovan.pki.ParhamKish.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import java.util.List;

import norrovan.pki.ParhamKish.R;
import norrovan.pki.ParhamKish.model.Department;
import norrovan.pki.ParhamKish.others.AppUtils;

/**
 * Spinner of Department names; getSelectedItem() gives the Department itself.
 */
public class CaptionSpinnerAdapter extends BaseAdapter implements SpinnerAdapter {
    private final List<Department> items;

    public CaptionSpinnerAdapter(List<Department> items)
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
            txt.setText(items.get(i).departmentName);
        } catch (Exception ignored) { }

        return txt;
    }
}
