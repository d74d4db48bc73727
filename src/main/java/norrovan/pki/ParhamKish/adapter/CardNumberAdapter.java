/*
 * Shows each CardStatus by its cardNo.
 */
package norrovan.pki.ParhamKish.adapter;

import android.content.Context;

import java.util.List;

import norrovan.pki.ParhamKish.model.CardStatus;

/**
 * Spinner of the user's card numbers; the rows inflate through AppUtils.mainActivity like the other spinners.
 */
public class CardNumberAdapter extends BaseSpinnerAdapter<CardStatus> {
    /**
     * context is not used. With no idOf override, getPositionById always gives 0.
     */
    public CardNumberAdapter(Context context, List<CardStatus> cards) {
        super(cards);
    }

    @Override
    String nameOf(CardStatus card) {
        return card.cardNo;
    }
}
