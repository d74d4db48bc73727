/*
 * A RecyclerView adapter over a list of events. onCreateViewHolder inflates layout_events into an
 * EventViewHolder, and onBindViewHolder hands off to bindEvent. bindEvent fills in the decoded
 * thumbnail, title, date and brief, then sets a row click that reports the event's id to the
 * IntItemListener. The adapter keeps the list it is given and reads its size on each getItemCount
 * call.
 */
package norrovan.pki.ParhamKish.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import norrovan.pki.ParhamKish.R;
import norrovan.pki.ParhamKish.callbacks.IntItemListener;
import norrovan.pki.ParhamKish.model.Event;

public class EventAdapter extends RecyclerView.Adapter {
    private final ArrayList<Event> events;
    private IntItemListener eventListener;

    public EventAdapter(ArrayList<Event> events){
        this.events = events;
    }

    public EventAdapter setEventListener(IntItemListener eventListener) {
        this.eventListener = eventListener;
        return this;
    }

    @Override
    public EventViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        // The type argument is ignored, so every position gets the same layout.
        return createEventViewHolder(parent, type);
    }

    public EventViewHolder createEventViewHolder(ViewGroup parent, int type)
    {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_events,parent,false);
        return new EventViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder here is made by createEventViewHolder.
        final EventViewHolder eventHolder = (EventViewHolder)holder;
        bindEvent(eventHolder, position);
    }

    public void bindEvent(EventViewHolder holder, int position)
    {
        // All steps share one catch-all. A bad thumbnail or a position out of range stops binding
        // at that step, so a recycled holder keeps the texts and click listener from its last
        // binding.
        try {
            Event event = events.get(position);
            byte[] decodedString = Base64.decode(event.thumbnailImage, Base64.DEFAULT);
            Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
            holder.image.setImageBitmap(decodedByte);
            holder.nameText.setText(event.title);
            holder.dateText.setText(event.regDate);
            holder.briefText.setText(event.brief);

            // The click is set last, so it is only replaced when every step above succeeds.
            holder.rootLayout.setOnClickListener(v -> onEventClicked(event, v));
        }catch (Exception ignored){}
    }

    private void onEventClicked(Event event,View view){
        // eventListener must be set before the first tap, because it is called without a check.
        eventListener.onItemClicked(event.eventId);
    }

    @Override
    public int getItemCount() {
        return events.size();
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Looks up the row's views once per holder, so later binds do not search the layout again.
     */
    class EventViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rootLayout;
        ImageView image;
        TextView nameText, dateText, briefText;


        EventViewHolder(View itemView) {
            super(itemView);
            rootLayout = itemView.findViewById(R.id.rlMain);
            image = itemView.findViewById(R.id.imgImage);
            nameText = itemView.findViewById(R.id.tvName);
            dateText = itemView.findViewById(R.id.tvDateTime);
            briefText = itemView.findViewById(R.id.tvBrief);
        }
    }
}
