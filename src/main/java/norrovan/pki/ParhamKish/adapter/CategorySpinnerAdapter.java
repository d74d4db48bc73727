/*
 * Spinner of Category rows labelled by categoryName; getPositionById matches on categoryId and
 * gives 0 when nothing matches.
 */
package norrovan.pki.ParhamKish.adapter;

import java.util.List;

import norrovan.pki.ParhamKish.model.Category;

public class CategorySpinnerAdapter extends BaseSpinnerAdapter<Category> {
    public CategorySpinnerAdapter(List<Category> items)
    {
        super(items);
    }

    @Override
    String nameOf(Category item) {
        return item.categoryName;
    }

    @Override
    int idOf(Category item) {
        return item.categoryId;
    }
}
