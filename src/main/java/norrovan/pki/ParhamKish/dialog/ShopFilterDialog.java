/*
 * Shows a shop filter dialog with city and category spinners preselected from the given ids and
 * reports the choice to a ShopSelectListener. show() parses the JSON arrays into lists, fills the
 * spinners through their adapters and wires two buttons: Apply sends the selected city's id, name
 * and coordinates plus the selected category, with the district fixed at 0 and an empty name,
 * while Cancel calls onReset. Both buttons dismiss the dialog. The listener field is read at click
 * time, so setListener may come before or after show().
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
import norrovan.pki.ParhamKish.callbacks.ShopSelectListener;
import norrovan.pki.ParhamKish.model.Category;
import norrovan.pki.ParhamKish.model.City;

import org.json.JSONArray;

public class ShopFilterDialog {

    private Context context;
    private JSONArray cities;
    private JSONArray categories;
    private int cityId = 0;
    private int districtId = 0;
    private int categoryId = 0;
    private ShopSelectListener listener;

    /**
     * cityId and categoryId are looked up as ids through getPositionById in show(), not used
     * directly as spinner positions.
     */
    public ShopFilterDialog(Context context, JSONArray cities, JSONArray categories, int cityId, int districtId, int categoryId) {
        this.context = context;
        this.cities = cities;
        this.categories = categories;
        this.cityId = cityId;
        this.districtId = districtId;
        this.categoryId = categoryId;
    }

    /**
     * Returns this for chaining, e.g. new ShopFilterDialog(...).setListener(l).show().
     */
    public ShopFilterDialog setListener(ShopSelectListener listener) {
        this.listener = listener;
        return this;
    }

    public void show() {
        View v = View.inflate(context, R.layout.dialog_shops_filter, null);

        Spinner spnCity = v.findViewById(R.id.spnCity);
        Spinner spnDistrict = v.findViewById(R.id.spnDistrict);
        // The JSON arrays are parsed again on every call to show().
        ArrayList<City> cityList = City.parseList(cities);
        CitySpinnerAdapter cityAdapter = new CitySpinnerAdapter(cityList);
        spnCity.setAdapter(cityAdapter);
        spnCity.setSelection(cityAdapter.getPositionById(cityId));

        Spinner spnCategory = v.findViewById(R.id.spnCategory);
        ArrayList<Category> categoryList = Category.parseList(categories);
        CategorySpinnerAdapter categoryAdapter = new CategorySpinnerAdapter(categoryList);
        spnCategory.setAdapter(categoryAdapter);
        spnCategory.setSelection(categoryAdapter.getPositionById(categoryId));

        AppCompatButton btnApply = v.findViewById(R.id.btnApply);
        AppCompatButton btnCancel = v.findViewById(R.id.btnCancel);
        // Cancelable, so Back or an outside touch closes it without any listener call; only the
        // two buttons report.
        AlertDialog dialog = new AlertDialog.Builder(context).setView(v).setCancelable(true).create();

        btnApply.setOnClickListener(v1 -> onApplyClicked(spnCity, spnCategory, dialog, v1));
        btnCancel.setOnClickListener(v12 -> onCancelClicked(dialog, v12));
        dialog.show();
    }

    private void onApplyClicked(Spinner spnCity, Spinner spnCategory, AlertDialog dialog, View ignoredV) {
        if (listener != null) {
            // Casts the selected spinner items to the model types; with no listener set, Apply
            // only dismisses.
            City city = (City) spnCity.getSelectedItem();
            Category category = (Category) spnCategory.getSelectedItem();
            listener.onShopSelected(city.cityId, city.cityName, city.locationX, city.locationY,
                    0, "", category.categoryId, category.categoryName);
        }
        dialog.dismiss();
    }

    private void onCancelClicked(AlertDialog dialog, View v) {
        if (listener != null)
            listener.onReset();
        dialog.dismiss();
    }

}
