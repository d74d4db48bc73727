/*
 * Binds each TicketListItem to a reused row view, filling four text fields and colouring the
 * status text from a comma-separated colour string held by the item.
 */
package norrovan.pki.ParhamKish.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import norrovan.pki.ParhamKish.R;
import norrovan.pki.ParhamKish.model.TicketListItem;

/**
 * Lists support tickets: title, department, last activity time and the status in its colour.
 * Taps are handled by the list's own item click listener.
 */
public class SupportAdapter extends ArrayAdapter<TicketListItem> {

    public SupportAdapter(Context context, ArrayList<TicketListItem> tickets) {
        // The resource id passed up is 0 because getView inflates layout_support itself instead of
        // relying on ArrayAdapter's default view.
        super(context,0,tickets);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TicketListItem item = getItem(position);
        // A recycled row is reused as it is, so every field below is overwritten on each bind.
        if(convertView == null){
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.layout_support,parent,false);
        }

        // Any exception here, such as a malformed colour, is swallowed; texts set before the
        // failure stay and the row is still returned.
        try {
            TextView tvName = convertView.findViewById(R.id.tvName);
            TextView tvDepartmentName = convertView.findViewById(R.id.tvDepartmentName);
            TextView tvDateTime = convertView.findViewById(R.id.tvDateTime);
            TextView tvStatusName = convertView.findViewById(R.id.tvStatusName);

            assert item != null;
            tvName.setText(item.title);
            tvDepartmentName.setText(item.department);
            tvDateTime.setText(item.lastDateTime);
            tvStatusName.setText(item.statusName);

            // status color arrives as "r, g, b"
            String[] rgb = item.statusColor.split(",");
            // For example "200, 30, 40" splits into "200", " 30" and " 40", which trim and parse
            // to Color.rgb(200, 30, 40).
            tvStatusName.setTextColor(Color.rgb(Integer.parseInt(rgb[0].trim()),
                    Integer.parseInt(rgb[1].trim()),
                    Integer.parseInt(rgb[2].trim())));
        }catch (Exception ignored){}

        return convertView;
    }
}
