/*
 * Maps JSON rows with Row and WinnerName into WinnerRow objects; parseList handles the object
 * elements of an array.
 */
package norrovan.pki.ParhamKish.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WinnerRow {
    public int row;
    public String winnerName;

    public WinnerRow(JSONObject json) {
        // Errors are swallowed without logging: a missing Row leaves row 0 and winnerName null.
        try {
            row = json.getInt("Row");
            winnerName = json.getString("WinnerName");
        } catch (JSONException e) {
        }
    }

    public static ArrayList<WinnerRow> parseList(JSONArray jsonArray) {
        ArrayList<WinnerRow> output = new ArrayList<>();
        // An empty array yields an empty list.
        for (int i = 0; i < jsonArray.length(); i ++) {
            try {
                output.add(new WinnerRow(jsonArray.getJSONObject(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return output;
    }


}
