/*
 * Maps JSON objects with ID and Name into id and name pairs; parseList converts the object
 * elements of an array in order.
 */
package norrovan.pki.ParhamKish.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryItem {

    public int id;
    public String name;

    public CategoryItem(JSONObject json) {
        try {
            // If ID is missing, id stays 0 and name null; if only Name is missing, name stays
            // null. The error is printed, not thrown.
            id = json.getInt("ID");
            name = json.getString("Name");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public static ArrayList<CategoryItem> parseList(JSONArray jsonArray) {
        ArrayList<CategoryItem> output = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i ++) {
            try {
                output.add(new CategoryItem(jsonArray.getJSONObject(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return output;
    }


}
