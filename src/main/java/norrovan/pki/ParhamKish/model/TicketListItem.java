/*
 * Converts ticket list entries from JSON into TicketListItem objects with id, title, department,
 * status and last update text; parseList maps the object elements of an array.
 */
package norrovan.pki.ParhamKish.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TicketListItem {

    public String ticketId;
    public String title;
    public String department;
    public String statusName;
    public String statusColor;
    public String lastDateTime;


    public TicketListItem(JSONObject json) {
        // A missing key prints the trace and leaves that field and the later ones null.
        try {
            // Read as a long and stored as text, so ids past the int range survive, e.g.
            // 3000000000 gives "3000000000".
            ticketId = Long.toString(json.getLong("TicketID"));
            title = json.getString("Title");
            department = json.getString("Department");
            statusName = json.getString("StatusName");
            statusColor = json.getString("StatusColor");
            lastDateTime = json.getString("LastDateTime");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static ArrayList<TicketListItem> parseList(JSONArray jsonArray) {
        ArrayList<TicketListItem> output = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i ++) {
            try {
                output.add(new TicketListItem(jsonArray.getJSONObject(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return output;
    }


}
