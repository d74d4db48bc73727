/*
 * Feeds CategoryItem lists to BaseSpinnerAdapter, which takes each entry's label from its name
 * field and its identifier from its id field.
 */
package norrovan.pki.ParhamKish.adapter;

import java.util.List;

import norrovan.pki.ParhamKish.model.CategoryItem;

public class SkillSpinnerAdapter extends BaseSpinnerAdapter<CategoryItem> {
    public SkillSpinnerAdapter(List<CategoryItem> items)
    {
        super(items);
    }

    @Override
    String nameOf(CategoryItem item) {
        return item.name;
    }

    @Override
    int idOf(CategoryItem item) {
        return item.id;
    }
}
