/*
 * Spinner of IdNamePair rows labelled by name; getPositionById matches on id and gives 0 when
 * nothing matches.
 */
package norrovan.pki.ParhamKish.adapter;

import java.util.List;

import norrovan.pki.ParhamKish.model.IdNamePair;

public class EducationSpinnerAdapter extends BaseSpinnerAdapter<IdNamePair> {
    public EducationSpinnerAdapter(List<IdNamePair> items)
    {
        super(items);
    }

    @Override
    String nameOf(IdNamePair item) {
        return item.name;
    }

    @Override
    int idOf(IdNamePair item) {
        return item.id;
    }
}
