/*
 * Feeds IdNameItem lists to BaseSpinnerAdapter, with each entry labelled by its name and
 * identified by its id.
 */
package norrovan.pki.ParhamKish.adapter;

import java.util.List;

import norrovan.pki.ParhamKish.model.IdNameItem;

public class TravelAdapter extends BaseSpinnerAdapter<IdNameItem> {
    public TravelAdapter(List<IdNameItem> items)
    {
        super(items);
    }

    @Override
    String nameOf(IdNameItem item) {
        return item.name;
    }

    @Override
    int idOf(IdNameItem item) {
        return item.id;
    }
}
