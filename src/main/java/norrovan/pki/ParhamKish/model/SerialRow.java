/*
 * Maps JSON rows with Row, Serial and Date keys into SerialRow objects; parseList handles the
 * object elements of an array.
 */
package norrovan.pki.ParhamKish.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SerialRow {
    public int row;
    public String serial;
    public String date;

    public SerialRow(JSONObject json) {
        // Errors are swallowed without logging; a missing Row leaves row 0 and both strings null,
        // yet the object is still added.
        try {
            row = json.getInt("Row");
            serial = json.getString("Serial");
            date = json.getString("Date");
        } catch (JSONException e) {
        }
    }

    public static ArrayList<SerialRow> parseList(JSONArray jsonArray) {
        ArrayList<SerialRow> output = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i ++) {
            try {
                output.add(new SerialRow(jsonArray.getJSONObject(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return output;
    }

}
