/*
 * Group rows show a transaction's type name, signed point amount, date and time, and remaining
 * balance above a colour bar. Child rows show a ShopPurchase's shop name and three rial amounts.
 * Rows are inflated from layout_invoices_parent and layout_invoices_child when no recycled view is
 * given. A failure while binding is swallowed, so the row keeps whatever it showed before.
 * Positions serve as ids.
 */
package norrovan.pki.ParhamKish.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import norrovan.pki.ParhamKish.R;
import norrovan.pki.ParhamKish.model.PointTransaction;
import norrovan.pki.ParhamKish.model.ShopPurchase;
import norrovan.pki.ParhamKish.others.AppUtils;

/**
 * Expandable list of point transactions. Each group is a PointTransaction and its children come
 * from its shopItems list, which must be non-null.
 */
public class PointTransactionAdapter extends BaseExpandableListAdapter {
    /**
     * Used only to get the LayoutInflater system service.
     */
    private Context context;
    /**
     * Held by reference; the adapter never changes it.
     */
    private ArrayList<PointTransaction> groups;

    public PointTransactionAdapter(Context context, ArrayList<PointTransaction> groups) {
        this.context = context;
        this.groups = groups;
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        // getChildView casts the result to ShopPurchase, so shopItems must hold only ShopPurchase
        // objects.
        return this.groups.get(groupPosition).shopItems.get(childPosititon);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Plain positions, which hasStableIds below reports as stable.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Has no effect unless assertions are enabled, which Android does not do by default.
            assert infalInflater != null;
            // With a null parent the root's layout_width and layout_height are not applied, so the
            // list gives the row its own default layout params.
            convertView = infalInflater.inflate(R.layout.layout_invoices_child, null);
        }

        // This is outside the try, so a wrong type or a bad position throws out of getChildView
        // instead of being swallowed.
        ShopPurchase center = (ShopPurchase) getChild(groupPosition, childPosition);


        TextView tvShopName = convertView.findViewById(R.id.tvShopName);
        TextView tvAmount = convertView.findViewById(R.id.tvAmount);
        TextView tvDiscountAmount = convertView.findViewById(R.id.tvDiscountAmount);
        TextView tvPointAmount = convertView.findViewById(R.id.tvPointAmount);

        try {
            // All three amounts pass through AppUtils.formatNumber before any text is set. If one
            // throws, none of the four fields change and the recycled row keeps its old text.
            String amount = String.format("%s \u0631\u06cc\u0627\u0644",AppUtils.formatNumber(center.amount));
            String discount = String.format("%s \u0631\u06cc\u0627\u0644",AppUtils.formatNumber(center.discountAmount));
            String point = String.format("%s \u0631\u06cc\u0627\u0644",AppUtils.formatNumber(center.pointAmount));

            tvShopName.setText(center.shopName);
            tvAmount.setText(amount);
            tvDiscountAmount.setText(discount);
            tvPointAmount.setText(point);
        }catch (Exception ignored){
        }
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return this.groups.get(groupPosition).shopItems.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this.groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            assert infalInflater != null;
            convertView = infalInflater.inflate(R.layout.layout_invoices_parent, null);
        }

        // Also outside the try; a bad group position throws to the caller.
        PointTransaction parent_center = (PointTransaction) getGroup(groupPosition);

        View vStatus = convertView.findViewById(R.id.vStatus);
        TextView tvType = convertView.findViewById(R.id.tvType);
        TextView tvAmount = convertView.findViewById(R.id.tvAmount);
        TextView tvDateTime = convertView.findViewById(R.id.tvDateTime);
        TextView tvRemain = convertView.findViewById(R.id.tvRemain);

        try {
            // No effect by default; a null group instead throws at parent_center.date and is
            // swallowed.
            assert parent_center != null;
            // A date D and time T give "D - T"; a null value prints as the text null.
            String dateTime = String.format("%s - %s", parent_center.date,parent_center.time);

            String amount;
            // Shown as the formatted remaining amount, one space, then unitType.
            String remain = AppUtils.formatNumber(parent_center.remain) + " " + parent_center.unitType;

            // typeColor is decimal "r,g,b", e.g. "193, 28, 28" gives Color.rgb(193,28,28). A
            // malformed value throws before any text is set.
            String[] rgb = parent_center.typeColor.split(",");
            // Fewer than three parts throws, extra parts are ignored, and a non-number throws
            // NumberFormatException. The colour is set before any text, so a later failure such as
            // a null type leaves the new colour beside the old text.
            vStatus.setBackgroundColor(Color.rgb(Integer.parseInt(rgb[0].trim()),
                    Integer.parseInt(rgb[1].trim()),
                    Integer.parseInt(rgb[2].trim())));

            // type is compared as the exact string "true", which gives green and a "+" after the
            // number. Anything else, including "TRUE", gives red and "-". A null type throws, and
            // the row keeps its old text.
            if(parent_center.type.equals("true")){
                // The colour is set before the text, so if formatNumber throws on the next line
                // the colour changes but the text does not.
                tvAmount.setTextColor(Color.parseColor("#1b8914"));
                // Built as the formatted number, the sign, a space and unitType, e.g. a formatted
                // "1,500" with unitType "P" gives "1,500+ P".
                amount = AppUtils.formatNumber(parent_center.point) + "+ " + parent_center.unitType;
            }else {
                tvAmount.setTextColor(Color.parseColor("#c11c1c"));
                amount = AppUtils.formatNumber(parent_center.point) + "- " + parent_center.unitType;
            }

            // The four texts are set only after every value is computed, so an earlier throw
            // leaves all of them unchanged.
            tvType.setText(parent_center.typeName);
            tvAmount.setText(amount);
            tvDateTime.setText(dateTime);
            tvRemain.setText(remain);
        }catch (Exception ignored){
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Tells the list that an id always names the same item; here the ids are positions.
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child row can be selected, so child click callbacks fire.
        return true;
    }
}
