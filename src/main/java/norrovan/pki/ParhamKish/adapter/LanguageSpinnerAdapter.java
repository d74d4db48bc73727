/*
 * Spinner of IdNameRecord rows labelled by name; getPositionById matches on id and gives 0 when
 * nothing matches.
 */
package norrovan.pki.ParhamKish.adapter;

import java.util.List;

import norrovan.pki.ParhamKish.model.IdNameRecord;

public class LanguageSpinnerAdapter extends BaseSpinnerAdapter<IdNameRecord> {
    public LanguageSpinnerAdapter(List<IdNameRecord> items)
    {
        super(items);
    }

    @Override
    String nameOf(IdNameRecord item) {
        return item.name;
    }

    @Override
    int idOf(IdNameRecord item) {
        return item.id;
    }
}
