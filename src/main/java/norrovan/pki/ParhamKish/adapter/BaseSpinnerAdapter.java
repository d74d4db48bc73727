/*
 * Shared spinner base: it shows nameOf for each list item in layout_spinner rows, returns
 * positions as ids, and finds positions through idOf.
 */
package norrovan.pki.ParhamKish.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import java.util.List;

import norrovan.pki.ParhamKish.R;
import norrovan.pki.ParhamKish.others.AppUtils;

/**
 * Spinner of item names, as BookSpinnerAdapter; getSelectedItem() gives the item itself.
 * Subclasses name the item type and how to get its name and (for getPositionById) its id.
 */
public abstract class BaseSpinnerAdapter<T> extends BaseAdapter implements SpinnerAdapter {
    /**
     * The list is kept by reference, not copied; changes made by the caller show once the adapter
     * is notified.
     */
    private final List<T> items;

    BaseSpinnerAdapter(List<T> items)
    {
        this.items = items;
    }

    abstract String nameOf(T item);

    /** Only spinners whose callers use getPositionById give the id. */
    int idOf(T item) {
        // With this default every item's id is 0, so getPositionById gives 0 for any id.
        return 0;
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
        // Needs AppUtils.mainActivity to be set; a recycled view is cast straight to TextView.
        if (view == null)
            txt = (TextView) AppUtils.mainActivity.getLayoutInflater().inflate(R.layout.layout_spinner, viewGroup, false);
        else
            txt = (TextView) view;

        try {
            txt.setText(nameOf(items.get(i)));
        } catch (Exception ignored) { }

        return txt;
    }

    /**
     * Index of the item whose id is id; 0 (the first entry) when there is none.
     */
    public int getPositionById(int id) {
        // The first match wins. With ids [5, 9, 9], id 9 gives 1 and id 4 gives 0, which is the
        // same answer as a real match at index 0.
        for (int i = 0; i < items.size(); i++) {
            if (idOf(items.get(i)) == id)
                return i;
        }

        return 0;
    }
}
