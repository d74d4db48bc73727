package norrovan.pki.ParhamKish.adapter;

import java.util.List;

import norrovan.pki.ParhamKish.model.IdNamePair;

public class TextSpinnerAdapter extends BaseSpinnerAdapter<IdNamePair> {
    public TextSpinnerAdapter(List<IdNamePair> items)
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
