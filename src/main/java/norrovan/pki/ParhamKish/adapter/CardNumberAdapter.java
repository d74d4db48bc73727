package norrovan.pki.ParhamKish.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import java.util.List;

import norrovan.pki.ParhamKish.R;
import norrovan.pki.ParhamKish.model.CardStatus;

/**
 * Spinner of the user's card numbers; getSelectedItem() gives the CardStatus itself.
 */
public class CardNumberAdapter extends BaseAdapter implements SpinnerAdapter {
    private final Context context;
    private final List<CardStatus> cards;

    public CardNumberAdapter(Context context, List<CardStatus> cards) {
        this.context = context;
        this.cards = cards;
    }

    @Override
    public int getCount() {
        return cards.size();
    }

    @Override
    public Object getItem(int i) {
        return cards.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        TextView txt = view != null ? (TextView) view : (TextView) LayoutInflater.from(context)
            .inflate(R.layout.layout_spinner, viewGroup, false);

        try {
            txt.setText(cards.get(i).cardNo);
        } catch (Exception ignored) {}

        return txt;
    }
}
