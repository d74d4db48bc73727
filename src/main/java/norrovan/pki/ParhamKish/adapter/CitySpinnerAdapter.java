/*
 * Spinner of City rows labelled by cityName; getPositionById matches on cityId and gives 0 when
 * nothing matches.
 */
package norrovan.pki.ParhamKish.adapter;

import java.util.List;

import norrovan.pki.ParhamKish.model.City;

public class CitySpinnerAdapter extends BaseSpinnerAdapter<City> {
    public CitySpinnerAdapter(List<City> items)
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
