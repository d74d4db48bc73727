/*
 * Renders lottery gift rows from LotteryItem entries. Status, title, winner and date go into
 * TextViews, and a cup icon is tinted with the color parsed from the item's statusColor string.
 * Resource id 0 goes to ArrayAdapter because getView inflates layout_lottery_gifts itself.
 */
package norrovan.pki.ParhamKish.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import norrovan.pki.ParhamKish.R;
import norrovan.pki.ParhamKish.model.LotteryItem;

public class GiftListAdapter extends ArrayAdapter<LotteryItem> {

    public GiftListAdapter(Context context, ArrayList<LotteryItem> gifts) {
        super(context, 0, gifts);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LotteryItem item = getItem(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.layout_lottery_gifts, parent, false);
        }

        ImageView imgItem = convertView.findViewById(R.id.imgCup);
        TextView tvStatus = convertView.findViewById(R.id.tvStatus);
        TextView tvTitle = convertView.findViewById(R.id.tvTitle);
        TextView tvWinner = convertView.findViewById(R.id.tvWinner);
        TextView tvDate = convertView.findViewById(R.id.tvDate);

        // Every field used below is read straight from the item, with no defaults for missing
        // values.
        assert item != null;
        tvStatus.setText(item.statusName);
        tvTitle.setText(item.title);
        tvWinner.setText(item.winner);
        tvDate.setText(item.date);

        // status color is given as "r,g,b"
        String[] arrColor = item.statusColor.split(",");

        // For "255, 128, 0" the split gives three parts, trim drops the spaces, and Color.rgb(255,
        // 128, 0) follows; fewer than three parts or a non-number throws from getView.
        int r = Integer.parseInt(arrColor[0].trim());
        int g = Integer.parseInt(arrColor[1].trim());
        int b = Integer.parseInt(arrColor[2].trim());

        Drawable icon = androidx.appcompat.content.res.AppCompatResources.getDrawable(getContext(), R.drawable.ic_cup);
        assert icon != null;
        // The status color is applied as a tint on the wrapped cup drawable, and that drawable is
        // then shown in imgCup.
        androidx.core.graphics.drawable.DrawableCompat.setTint(androidx.core.graphics.drawable.DrawableCompat.wrap(icon), Color.rgb(r, g, b));
        imgItem.setImageDrawable(icon);

        return convertView;
    }
}
