package norrovan.pki.ParhamKish.adapter;

import java.util.List;

import norrovan.pki.ParhamKish.model.City;

public class NamedSpinnerAdapter extends BaseSpinnerAdapter<City> {
    public NamedSpinnerAdapter(List<City> items)
    {
        super(items);
    }

    @Override
    String nameOf(City item) {
        return item.cityName;
    }

    @Override
    int idOf(City item) {
        return item.cityId;
    }
}
