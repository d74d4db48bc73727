/*
 * Spinner over IdNameEntry rows, built like BaseSpinnerAdapter but reading the name and id
 * directly from the entry's fields.
 */
package norrovan.pki.ParhamKish.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import java.util.List;

import norrovan.pki.ParhamKish.R;
import norrovan.pki.ParhamKish.model.IdNameEntry;
import norrovan.pki.ParhamKish.others.AppUtils;

public class BookSpinnerAdapter extends BaseAdapter implements SpinnerAdapter {
    private final List<IdNameEntry> items;

    public BookSpinnerAdapter(List<IdNameEntry> items)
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
        // The position doubles as the row id.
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
            // A null entry throws here and is swallowed, so a recycled row keeps its old text.
            txt.setText(items.get(i).name);
        } catch (Exception ignored) { }

        return txt;
    }

    /**
     * Linear scan where the first match wins. An unknown id gives 0, the same as a real match at
     * index 0: with ids [3, 8], 8 gives 1 and 5 gives 0.
     */
    public int findPosition(int id) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).id == id)
                return i;
        }

        return 0;
    }
}
