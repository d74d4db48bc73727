/*
 * Feeds OptionItem lists to BaseSpinnerAdapter, supplying each entry's name as its label and its
 * id as its identifier.
 */
package norrovan.pki.ParhamKish.adapter;

import java.util.List;

import norrovan.pki.ParhamKish.model.OptionItem;

public class SportSpinnerAdapter extends BaseSpinnerAdapter<OptionItem> {
    public SportSpinnerAdapter(List<OptionItem> items)
    {
        super(items);
    }

    @Override
    String nameOf(OptionItem item) {
        return item.name;
    }

    @Override
    int idOf(OptionItem item) {
        return item.id;
    }
}
