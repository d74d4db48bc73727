/*
 * Reads JSON objects with ID and Name into OptionItem pairs; parseList collects them from an
 * array.
 */
package norrovan.pki.ParhamKish.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OptionItem {
    public int id;
    public String name;

    public OptionItem(JSONObject json) {
        try {
            id = json.getInt("ID");
            name = json.getString("Name");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static ArrayList<OptionItem> parseList(JSONArray jsonArray) {
        ArrayList<OptionItem> output = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i ++) {
            // An element that is not a JSON object is printed and skipped, so the list can be
            // shorter than the array.
            try {
                output.add(new OptionItem(jsonArray.getJSONObject(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return output;
    }
}
