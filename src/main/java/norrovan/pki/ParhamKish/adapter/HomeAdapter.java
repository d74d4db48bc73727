/*
 * Shows home menu entries, each an icon resource and a title. A tap on the entry's btnItem reports
 * the item's id to the IndexItemListener. Rows are reused through convertView, and every position
 * uses the same single view type.
 */
package norrovan.pki.ParhamKish.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import norrovan.pki.ParhamKish.R;
import norrovan.pki.ParhamKish.callbacks.IndexItemListener;
import norrovan.pki.ParhamKish.model.HomeItem;

public class HomeAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<HomeItem> items;
    private IndexItemListener homeListener;

    public HomeAdapter(Context context, ArrayList<HomeItem> items) {
        this.context = context;
        this.items = items;
    }

    public HomeAdapter setHomeListener(IndexItemListener homeListener) {
        this.homeListener = homeListener;
        return this;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Unlike the other adapters here, getView has no try/catch, so a bad position or a bad
        // icon id throws out of getView.
        HomeItem item = items.get(position);
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_home,parent,false);
        }

        ImageView imgIcon = convertView.findViewById(R.id.imgIcon);
        TextView tvName = convertView.findViewById(R.id.tvName);

        // iconRes must be a drawable resource id.
        imgIcon.setImageResource(item.iconRes);
        tvName.setText(item.title);

        RelativeLayout btnItem = convertView.findViewById(R.id.btnItem);
        btnItem.setOnClickListener(v -> onHomeItemClicked(item, v));

        return convertView;
    }

    private void onHomeItemClicked(HomeItem item, View view){
        // homeListener must be set before any tap.
        homeListener.onItemClicked(item.id);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position as a boxed Integer, not the HomeItem, so callers of getItem get an
        // index.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Both overrides defer to BaseAdapter, which gives one view type with type 0 for every
        // position. Any row view can therefore be reused for any item.
        return super.getViewTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }
}
