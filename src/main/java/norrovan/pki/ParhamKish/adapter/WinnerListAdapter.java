/*
 * Lists lottery winners from WinnerRow entries, writing the row number and the winner name into a
 * reused layout_lottery_hold view. The row number goes through String.valueOf so that setText
 * receives text and not a resource id.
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
import norrovan.pki.ParhamKish.model.WinnerRow;

public class WinnerListAdapter extends ArrayAdapter<WinnerRow> {
    public WinnerListAdapter(Context context, ArrayList<WinnerRow> users) {
        super(context, 0, users);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // getItem reads, through ArrayAdapter, from the list given to the constructor.
        WinnerRow item = getItem(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.layout_lottery_hold, parent, false);
        }

        TextView tvRow = convertView.findViewById(R.id.tvRow);
        TextView tvWinnerName = convertView.findViewById(R.id.tvWinnerName);

        assert item != null;
        tvRow.setText(String.valueOf(item.row));
        tvWinnerName.setText(item.winnerName);

        return convertView;
    }
}
