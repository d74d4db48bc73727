/*
 * Feeds an expandable list in which each GiftOrder is a group and its recipients list supplies
 * that group's children. Group rows show the gift title, state name and expiry date. Child rows
 * show a recipient's address, phone and dedicated code, plus a message and a location button when
 * the data has them. Both view methods look items up by position through getChild and getGroup.
 * The location button hands the recipient's coordinates to the listener set through
 * setOnLocationClickListener.
 */
package norrovan.pki.ParhamKish.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

import norrovan.pki.ParhamKish.R;
import norrovan.pki.ParhamKish.callbacks.LocationClickListener;
import norrovan.pki.ParhamKish.model.GiftOrder;
import norrovan.pki.ParhamKish.model.GiftRecipient;

public class GiftsAdapter extends BaseExpandableListAdapter {

    private Context context;
    private ArrayList<GiftOrder> groups;
    private LocationClickListener listener;

    public GiftsAdapter(Context context, ArrayList<GiftOrder> giftOrders) {
        this.context = context;
        this.groups = giftOrders;
    }

    public GiftsAdapter setOnLocationClickListener(LocationClickListener locationListener) {
        this.listener = locationListener;
        return this;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Throws if either index is out of range; the list view only asks for indices below
        // getGroupCount and getChildrenCount.
        return groups.get(groupPosition).recipients.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        GiftRecipient recipient = (GiftRecipient) getChild(groupPosition, childPosition);

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The row is inflated without a parent, so the layout root's layout parameters are not
            // applied; the SuppressLint annotation silences the lint warning about this.
            convertView = inflater.inflate(R.layout.layout_bechin_gifts_child, null);
        }

        try {
            TextView tvGiftAddress = (TextView) convertView.findViewById(R.id.tvAddress);
            TextView tvGiftPhone = (TextView) convertView.findViewById(R.id.tvPhone);
            TextView tvCode = (TextView) convertView.findViewById(R.id.tvCode);

            tvGiftAddress.setText(String.format("آدرس : %s", recipient.address));
            tvGiftPhone.setText(String.format("تلفن : %s", recipient.phoneNo));

            // Both optional views are hidden first and only then shown again, so a recycled row
            // that had a message or a location does not keep it for a recipient without one.
            convertView.findViewById(R.id.tvMessage).setVisibility(View.GONE);
            // An empty message keeps the view hidden; a null message throws, and the catch then
            // skips the rest of the binding, including the code line.
            if (!recipient.message.equals("")) {
                TextView tvMessage = convertView.findViewById(R.id.tvMessage);
                tvMessage.setVisibility(View.VISIBLE);
                tvMessage.setText(recipient.message);
            }

            convertView.findViewById(R.id.btnLocation).setVisibility(View.GONE);
            // A coordinate of -1.0 on either axis means no location: locationX 51.4 with locationY
            // -1.0 leaves the button hidden, and the button appears only when neither value is
            // -1.0.
            if (!((recipient.locationX == -1.0) || (recipient.locationY == -1.0))) {
                Button btnLocation = convertView.findViewById(R.id.btnLocation);
                btnLocation.setVisibility(View.VISIBLE);
                // The lambda captures this recipient, so the click always reports the coordinates
                // of the row's current data.
                btnLocation.setOnClickListener(v -> onLocationButtonClicked(recipient, v));
            }

            tvCode.setText(String.format("کد اختصاصی : %s", recipient.refId));

        } catch (Exception ignored) {

        }

        return convertView;
    }

    private void onLocationButtonClicked(GiftRecipient giftRecipient, View v) {
        listener.onLocationClicked(giftRecipient.locationX, giftRecipient.locationY);
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The child count comes straight from the group's recipients list, so a group with an
        // empty list expands to nothing.
        return groups.get(groupPosition).recipients.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        GiftOrder group = (GiftOrder) getGroup(groupPosition);
        TextView tvGiftTitle;
        TextView tvStateName;
        TextView tvExpDate;

        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.layout_bechin_gifts_parent, null);
        }

        tvGiftTitle = (TextView) convertView.findViewById(R.id.tvGiftTitle);
        tvStateName = (TextView) convertView.findViewById(R.id.tvStateName);
        tvExpDate = (TextView) convertView.findViewById(R.id.tvExpDate);

        try {
            tvGiftTitle.setText(group.giftTitle);
            tvStateName.setText(group.stateName);
            // The expiry date is shown exactly as received, after a fixed prefix, with no parsing
            // or reformatting.
            tvExpDate.setText(String.format("تاریخ انقضا : %s", group.expDate));
        } catch (Exception ignored) {

        }

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
