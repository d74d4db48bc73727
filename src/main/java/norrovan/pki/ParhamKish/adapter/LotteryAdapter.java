/*
 * A RecyclerView adapter over ticket summaries. Each row shows a status on a vertical label, plus
 * a title and a date. onCreateViewHolder inflates layout_lottery into a LotteryViewHolder, and
 * onBindViewHolder hands off to bindLottery. A tap on the row reports the ticket's id and title to
 * the StringItemListener.
 */
package norrovan.pki.ParhamKish.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import norrovan.pki.ParhamKish.R;
import norrovan.pki.ParhamKish.callbacks.StringItemListener;
import norrovan.pki.ParhamKish.model.TicketSummary;
import norrovan.pki.ParhamKish.others.MyVerticalTextView;

public class LotteryAdapter extends RecyclerView.Adapter {
    private final ArrayList<TicketSummary> lotteries;
    private StringItemListener lotteryListener;

    public LotteryAdapter(ArrayList<TicketSummary> lotteries) {
        this.lotteries = lotteries;
    }

    public LotteryAdapter setLotteryListener(StringItemListener lotteryListener) {
        this.lotteryListener = lotteryListener;
        return this;
    }

    @Override
    public LotteryViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        // The type argument is ignored, so all rows share one layout.
        return createLotteryViewHolder(parent, type);
    }

    public LotteryViewHolder createLotteryViewHolder(ViewGroup parent, int type) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_lottery, parent, false);
        return new LotteryViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        final LotteryViewHolder lotteryHolder = (LotteryViewHolder) holder;
        bindLottery(lotteryHolder, position);
    }

    public void bindLottery(LotteryViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // There is no try/catch here, so a position out of range throws out of onBindViewHolder
        // instead of leaving the row half filled.
        final TicketSummary lottery = lotteries.get(position);
        holder.statusView.setText(lottery.statusName);
        holder.titleText.setText(lottery.title);
        holder.dateText.setText(lottery.date);

        holder.rootLayout.setOnClickListener(v -> onLotteryClicked(lottery,v));
    }

    private void onLotteryClicked(TicketSummary lottery,View view){
        // lotteryListener must be set before the first tap. The listener gets both id and title,
        // so it does not have to look the ticket up again.
        lotteryListener.onItemClicked(lottery.id,lottery.title);
    }

    @Override
    public int getItemCount() {
        return lotteries.size();
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Caches the row's views once, when the holder is created.
     */
    class LotteryViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rootLayout;
        MyVerticalTextView statusView;
        TextView titleText, dateText;


        LotteryViewHolder(View itemView) {
            super(itemView);
            rootLayout = itemView.findViewById(R.id.rlMain);
            statusView = itemView.findViewById(R.id.vtvStatus);
            titleText = itemView.findViewById(R.id.tvTitle);
            dateText = itemView.findViewById(R.id.tvDate);
        }
    }
}
