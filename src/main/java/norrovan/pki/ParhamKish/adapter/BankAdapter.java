/*
 * Feeds a Spinner with terminal names from a list of TerminalCharge, one TextView per row. Rows
 * are inflated from layout_spinner through the inflater of AppUtils.mainActivity, so that activity
 * must be set before the first row is built. getItem returns the TerminalCharge itself, and the
 * item id is the position.
 */
package norrovan.pki.ParhamKish.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import java.util.List;

import norrovan.pki.ParhamKish.R;
import norrovan.pki.ParhamKish.model.TerminalCharge;
import norrovan.pki.ParhamKish.others.AppUtils;

public class BankAdapter extends BaseAdapter implements SpinnerAdapter {
    private final List<TerminalCharge> terminals;

    public BankAdapter(List<TerminalCharge> terminalCharges) {
        this.terminals = terminalCharges;
    }

    @Override
    public int getCount() {
        return terminals.size();
    }

    @Override
    public Object getItem(int i) {
        return terminals.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A recycled view is reused as is, and a new one is inflated otherwise; both casts need
        // the layout's root to be a TextView.
        TextView txt = view != null ? (TextView)view : (TextView) AppUtils.mainActivity.getLayoutInflater()
            .inflate(R.layout.layout_spinner, viewGroup, false);

        try {
            txt.setText(terminals.get(i).terminalName);
        } catch (Exception e) {}

        return txt;
    }
}
