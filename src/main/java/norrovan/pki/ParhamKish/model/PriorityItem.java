/*
 * Reads priority entries from JSON into a string id and a name; parseList maps the object elements
 * of an array.
 */
package norrovan.pki.ParhamKish.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PriorityItem {

    public String priorityId;
    public String priorityName;

    public PriorityItem(JSONObject json) {
        try {
            // The id is read as an int and stored as text, e.g. 2 becomes "2"; if that read fails,
            // the error is printed and both fields stay null.
            priorityId = Integer.toString(json.getInt("PriorityID"));
            priorityName = json.getString("PriorityName");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public static ArrayList<PriorityItem> parseList(JSONArray jsonArray) {
        ArrayList<PriorityItem> output = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i ++) {
            try {
                output.add(new PriorityItem(jsonArray.getJSONObject(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return output;
    }

}
