/*
 * Shows a RecyclerView list of Winner entries, each with the gift title, the winner's full name,
 * expiry date and time, and a state name. The entry's stateColor tints both the cup image and the
 * state text. A detail button forwards the entry's title, date, time, message and refId to the
 * listener given through setOnDetailClickListener. Holder creation and binding go through the
 * typed newViewHolder and bindViewHolder, reached by casting in the overridden methods.
 */
package norrovan.pki.ParhamKish.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import norrovan.pki.ParhamKish.R;
import norrovan.pki.ParhamKish.callbacks.DetailListener;
import norrovan.pki.ParhamKish.model.Winner;

public class WinnerAdapter extends RecyclerView.Adapter {

    private final ArrayList<Winner> winners;
    private Context context;
    private DetailListener listener;

    public WinnerAdapter(Context context, ArrayList<Winner> winners) {
        this.context = context;
        this.winners = winners;
    }

    public WinnerAdapter setOnDetailClickListener(DetailListener detailListener) {
        this.listener = detailListener;
        return this;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }


    public WinnerViewHolder newViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_bechin_winner, parent, false);
        return new WinnerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((WinnerViewHolder) holder, position);
    }

    public void bindViewHolder(WinnerViewHolder holder, int position) {
        try {

            Winner winner = winners.get(position);
            assert winner != null;

            holder.title.setText(winner.giftTitle);
            // First and last name are joined with a single space; a null part appears as the text
            // "null" through String.format.
            holder.winner.setText(String.format("%s %s", winner.firstName, winner.lastName));
            holder.date.setText(winner.expDate);
            holder.time.setText(winner.expTime);

            // stateColor is split, trimmed and parsed as three components, so "255, 200, 0" gives
            // Color.rgb(255, 200, 0). A malformed value throws here, and then the state name, its
            // color and the detail button's listener that follow are all skipped for that row.
            String[] color = winner.stateColor.split(",");
            int red = Integer.parseInt(color[0].trim());
            int green = Integer.parseInt(color[1].trim());
            int blue = Integer.parseInt(color[2].trim());
            // The same color tints the cup here and colors the state text below, so both match.
            holder.cupImage.setColorFilter(Color.rgb(red, green, blue));

            holder.state.setText(winner.stateName);
            holder.state.setTextColor(Color.rgb(red, green, blue));

            // The lambda captures this winner, so a recycled holder's button reports the entry
            // most recently bound to it.
            holder.detailButton.setOnClickListener(v -> onDetailClicked(winner, v));

        } catch (Exception ignored) {

        }
    }

    private void onDetailClicked(Winner winner, View v) {
        listener.onDetailClicked(
                winner.giftTitle,
                winner.expDate,
                winner.expTime,
                winner.message,
                winner.refId
        );
    }


    @Override
    public int getItemCount() {
        return winners.size();
    }

    /**
     * Caches the row's button, image and five text views, found once at creation, for reuse on
     * every bind.
     */
    class WinnerViewHolder extends RecyclerView.ViewHolder {
        ImageButton detailButton;
        ImageView cupImage;
        TextView state, title, winner, date, time;

        WinnerViewHolder(View itemView) {
            super(itemView);

            detailButton = itemView.findViewById(R.id.btnDetail);
            cupImage = itemView.findViewById(R.id.imgCup);
            state = itemView.findViewById(R.id.tvStateName);
            title = itemView.findViewById(R.id.tvTitle);
            winner = itemView.findViewById(R.id.tvWinner);
            date = itemView.findViewById(R.id.tvDate);
            time = itemView.findViewById(R.id.tvTime);
        }

    }
}
