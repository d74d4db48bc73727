package norrovan.pki.ParhamKish.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import java.util.List;

import norrovan.pki.ParhamKish.R;
import norrovan.pki.ParhamKish.model.City;
import norrovan.pki.ParhamKish.others.AppUtils;

/**
 * Spinner of City names; getSelectedItem() gives the City itself.
 */
public class NamedSpinnerAdapter extends BaseAdapter implements SpinnerAdapter {
    private final List<City> items;

    public NamedSpinnerAdapter(List<City> items)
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
            txt.setText(items.get(i).cityName);
        } catch (Exception ignored) { }

        return txt;
    }

    /**
     * Index of the item whose cityId is id; 0 (the first entry) when there is none.
     */
    public int getPositionById(int id) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).cityId == id)
                return i;
        }

        return 0;
    }
}
