/*
 * Spinner of ProductItem rows labelled by name; getPositionById matches on id and gives 0 when
 * nothing matches.
 */
package norrovan.pki.ParhamKish.adapter;

import java.util.List;

import norrovan.pki.ParhamKish.model.ProductItem;

public class MusicSpinnerAdapter extends BaseSpinnerAdapter<ProductItem> {
    public MusicSpinnerAdapter(List<ProductItem> items)
    {
        super(items);
    }

    @Override
    String nameOf(ProductItem item) {
        return item.name;
    }

    @Override
    int idOf(ProductItem item) {
        return item.id;
    }
}
