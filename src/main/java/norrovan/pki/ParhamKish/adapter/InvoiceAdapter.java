/*
 * Drives a RecyclerView of Transaction records, one row per invoice entry. onCreateViewHolder and
 * onBindViewHolder only delegate to the typed newViewHolder and bindViewHolder. Those inflate the
 * row layout, cache its four TextViews in an InvoiceViewHolder, and fill them with the row number,
 * title, formatted amount and time plus date. The title's color is read from the transaction's
 * typeColor text.
 */
package norrovan.pki.ParhamKish.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import norrovan.pki.ParhamKish.R;
import norrovan.pki.ParhamKish.model.Transaction;
import norrovan.pki.ParhamKish.others.AppUtils;

public class InvoiceAdapter extends RecyclerView.Adapter {

    private final ArrayList<Transaction> invoices;
    private Context context;

    public InvoiceAdapter(Context context, ArrayList<Transaction> invoices) {
        this.context = context;
        this.invoices = invoices;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }

    public InvoiceViewHolder newViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_bechin_coin_invoices, parent, false);
        return new InvoiceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because newViewHolder is the only place holders are created.
        bindViewHolder((InvoiceViewHolder) holder, position);
    }

    public void bindViewHolder(InvoiceViewHolder holder, int position) {
        try {
            Transaction transaction = invoices.get(position);
            assert transaction != null;
            holder.rowNumber.setText(String.format("%s", Integer.toString(transaction.rowNo)));
            holder.title.setText(transaction.title);
            // The int amount is turned into text first because AppUtils.formatNumber is given a
            // string here.
            holder.amount.setText(String.format("تعداد : %s", AppUtils.formatNumber(Integer.toString(transaction.amount))));
            holder.dateTime.setText(String.format("%s - %s", transaction.regTime, transaction.regDate));

            // typeColor is read as three comma-separated components, so "20, 150, 60" splits and
            // trims to Color.rgb(20, 150, 60). Fewer parts or a non-number throws, and the catch
            // then leaves the title color unchanged; since this is the last step, everything else
            // is already set.
            String[] color = transaction.typeColor.split(",");
            int red = Integer.parseInt(color[0].trim());
            int green = Integer.parseInt(color[1].trim());
            int blue = Integer.parseInt(color[2].trim());
            holder.title.setTextColor(Color.rgb(red,green,blue));
        } catch (Exception ignored) {

        }
    }


    @Override
    public int getItemCount() {
        return invoices.size();
    }

    /**
     * Holds the row's views, found once at creation, so binding does not search the layout again.
     */
    class InvoiceViewHolder extends RecyclerView.ViewHolder {

        TextView rowNumber, title, amount, dateTime;

        InvoiceViewHolder(View itemView) {
            super(itemView);
            rowNumber = itemView.findViewById(R.id.tvRow);
            title = itemView.findViewById(R.id.tvTitle);
            amount = itemView.findViewById(R.id.tvAmount);
            dateTime = itemView.findViewById(R.id.tvDateTime);
        }

    }
}
