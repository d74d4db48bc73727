/*
 * Reads ticket summaries from JSON using lowercase keys such as id and statusID into TicketSummary
 * objects; parseList maps the object elements of an array.
 */
package norrovan.pki.ParhamKish.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TicketSummary {
    public int id;
    public String title;
    public String date;
    public String statusId;
    public String statusName;
    public String statusColor;

    public TicketSummary(JSONObject json) {
        // The catch takes any Exception and logs nothing; a failed key leaves it and the later
        // fields at 0 or null.
        try {
            id = json.getInt("id");
            title = json.getString("title");
            date = json.getString("date");
            // getString coerces a numeric statusID to text, e.g. 3 gives "3".
            statusId = json.getString("statusID");
            statusName = json.getString("statusName");
            statusColor = json.getString("statusColor");
        } catch (Exception e) {
        }
    }

    public static ArrayList<TicketSummary> parseList(JSONArray jsonArray) {
        ArrayList<TicketSummary> output = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i ++) {
            try {
                output.add(new TicketSummary(jsonArray.getJSONObject(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return output;
    }
}
