/*
 * Turns JSON objects with ID and Name into ProductItem pairs; parseList gathers them from an
 * array.
 */
package norrovan.pki.ParhamKish.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductItem {

    public int id;
    public String name;

    public ProductItem(JSONObject json) {
        try {
            id = json.getInt("ID");
            name = json.getString("Name");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * An empty array gives an empty list; elements that are not objects are printed and skipped.
     */
    public static ArrayList<ProductItem> parseList(JSONArray jsonArray) {
        ArrayList<ProductItem> output = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i ++) {
            try {
                output.add(new ProductItem(jsonArray.getJSONObject(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return output;
    }

}
