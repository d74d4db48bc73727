/*
 * Lets the user pick a city and a category from spinners built from JSON arrays, preselecting the
 * ids given to the constructor. Apply sends the chosen city's id, name and coordinates plus the
 * category to a ShopPickListener, and Cancel calls onReset. Both buttons dismiss.
 */
package norrovan.pki.ParhamKish.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;

import java.util.ArrayList;

import norrovan.pki.ParhamKish.R;
import norrovan.pki.ParhamKish.adapter.CategorySpinnerAdapter;
import norrovan.pki.ParhamKish.adapter.CitySpinnerAdapter;
import norrovan.pki.ParhamKish.callbacks.ShopPickListener;
import norrovan.pki.ParhamKish.model.Category;
import norrovan.pki.ParhamKish.model.City;

import org.json.JSONArray;


public class PlacesFilterDialog {

    private Context context;
    private ShopPickListener listener;

    private JSONArray cities;
    private JSONArray categories;

    /**
     * Ids used to preselect spinner rows. Each is turned into a row position by its adapter's
     * getPositionById.
     */
    private int selectedCityId, selectedDistrictId, selectedCategoryId;

    public PlacesFilterDialog(Context context, JSONArray cities, JSONArray categories, int selectedCityId, int selectedDistrictId, int selectedCategoryId) {
        this.context = context;

        this.cities = cities;
        this.categories = categories;

        this.selectedCityId = selectedCityId;
        this.selectedDistrictId = selectedDistrictId;
        this.selectedCategoryId = selectedCategoryId;
    }

    public PlacesFilterDialog setListener(ShopPickListener listener) {
        this.listener = listener;
        return this;
    }

    public void show() {
        View view = View.inflate(context, R.layout.dialog_places_filter, null);

        Spinner spnCity = view.findViewById(R.id.spnCity);
        Spinner spnDistrict = view.findViewById(R.id.spnDistrict);

        // The arrays are parsed into model lists on every show(), so each dialog reflects the
        // arrays' contents at that moment.
        ArrayList<City> cityModels = City.parseList(cities);
        CitySpinnerAdapter adapter = new CitySpinnerAdapter(cityModels);
        spnCity.setAdapter(adapter);
        spnCity.setSelection(adapter.getPositionById(selectedCityId));

        Spinner spnCategory = view.findViewById(R.id.spnCategory);

        ArrayList<Category> categoryModels = Category.parseList(categories);
        CategorySpinnerAdapter categoryAdapter = new CategorySpinnerAdapter(categoryModels);
        spnCategory.setAdapter(categoryAdapter);
        spnCategory.setSelection(categoryAdapter.getPositionById(selectedCategoryId));

        AppCompatButton btnApply = view.findViewById(R.id.btnApply);
        AppCompatButton btnCancel = view.findViewById(R.id.btnCancel);

        // Cancelable, so a back press or an outside touch closes it without calling onReset,
        // unlike the Cancel button.
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setView(view)
                .setCancelable(true)
                .create();

        btnApply.setOnClickListener(v -> onApplyClicked(spnCity, spnCategory, dialog, v));
        btnCancel.setOnClickListener(v -> onCancelClicked(dialog, v));

        dialog.show();
    }

    private void onApplyClicked(Spinner spnCity, Spinner spnCategory, AlertDialog dialog, View v) {
        if (listener != null) {
            // Both arrays must yield at least one item. An empty spinner returns null from
            // getSelectedItem, and reading its fields then throws.
            City cityModel = (City) spnCity.getSelectedItem();
            Category categoryModel = (Category) spnCategory.getSelectedItem();

            // The fifth and sixth arguments are constants, so the listener gets the same district
            // values on every apply. The city's locationX and locationY are passed along
            // unchanged.
            listener.onShopSelected(
                    cityModel.cityId,
                    cityModel.cityName,
                    cityModel.locationX,
                    cityModel.locationY,
                    0,
                    "",
                    categoryModel.categoryId,
                    categoryModel.categoryName);
        }

        // Dismissed whether or not a listener is set.
        dialog.dismiss();
    }

    private void onCancelClicked(AlertDialog dialog, View v) {
        if (listener != null)
            listener.onReset();

        dialog.dismiss();
    }
}
