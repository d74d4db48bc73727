/*
 * Feeds StateItem lists to BaseSpinnerAdapter, taking each entry's label from stateName and its
 * identifier from stateId.
 */
package norrovan.pki.ParhamKish.adapter;

import java.util.List;

import norrovan.pki.ParhamKish.model.StateItem;

public class StateSpinnerAdapter extends BaseSpinnerAdapter<StateItem> {
    public StateSpinnerAdapter(List<StateItem> items)
    {
        super(items);
    }

    @Override
    String nameOf(StateItem item) {
        return item.stateName;
    }

    @Override
    int idOf(StateItem item) {
        return item.stateId;
    }
}
