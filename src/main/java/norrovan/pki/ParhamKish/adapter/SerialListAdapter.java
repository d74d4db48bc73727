/*
 * Lists lottery serial rows from SerialRow entries, writing each row's number, serial text and
 * date into a recycled layout_lottery_serial view. Resource id 0 is passed to ArrayAdapter because
 * getView inflates the layout itself.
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
import norrovan.pki.ParhamKish.model.SerialRow;

public class SerialListAdapter extends ArrayAdapter<SerialRow> {
    public SerialListAdapter(Context context, ArrayList<SerialRow> serials) {
        super(context, 0, serials);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SerialRow item = getItem(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.layout_lottery_serial, parent, false);
        }

        TextView tvRow = convertView.findViewById(R.id.tvRow);
        TextView tvSerial = convertView.findViewById(R.id.tvSerial);
        TextView tvDate = convertView.findViewById(R.id.tvDate);

        assert item != null;
        // String.valueOf turns the row number into text, because an int passed straight to setText
        // would be looked up as a string resource id.
        tvRow.setText(String.valueOf(item.row));
        tvSerial.setText(item.serial);
        tvDate.setText(item.date);

        return convertView;
    }
}
