/*
 * Reads id/name category pairs from JSON. parseList wraps each array object in a Category through
 * the JSON constructor, and the empty constructor lets callers build one by hand.
 */
package norrovan.pki.ParhamKish.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Category {
    public int categoryId;
    public String categoryName;

    public Category() {
    }
    public Category(JSONObject inputObject) {
        try {
            this.categoryId = inputObject.getInt("CategoryID");
            this.categoryName = inputObject.getString("CategoryName");
        }
        catch (JSONException e) {
        }
    }
    /**
     * Read failures are dropped without output here and in the constructor. A bad element is
     * either skipped or kept with id 0 and a null name.
     */
    public static ArrayList<Category> parseList(JSONArray inputArray) {
        ArrayList<Category> d = new ArrayList<Category>();
        for (int i = 0; i < inputArray.length(); i++)
        {
            try {
                d.add(new Category(inputArray.getJSONObject(i)));
            }
            catch (JSONException e) {
            }
        }
        return d;
    }
}
