/*
 * Feeds PriorityItem lists to BaseSpinnerAdapter, labelling each entry by its priorityName and
 * leaving idOf to the base class.
 */
package norrovan.pki.ParhamKish.adapter;

import java.util.List;

import norrovan.pki.ParhamKish.model.PriorityItem;

public class PrioritySpinnerAdapter extends BaseSpinnerAdapter<PriorityItem> {
    public PrioritySpinnerAdapter(List<PriorityItem> items)
    {
        super(items);
    }

    @Override
    String nameOf(PriorityItem item) {
        return item.priorityName;
    }
}
