/*
 * Spinner of Country rows labelled by countryName; getPositionById matches on countryId and gives
 * 0 when nothing matches.
 */
package norrovan.pki.ParhamKish.adapter;

import java.util.List;

import norrovan.pki.ParhamKish.model.Country;

public class CountrySpinnerAdapter extends BaseSpinnerAdapter<Country> {
    public CountrySpinnerAdapter(List<Country> items)
    {
        super(items);
    }

    @Override
    String nameOf(Country item) {
        return item.countryName;
    }

    @Override
    int idOf(Country item) {
        return item.countryId;
    }
}
