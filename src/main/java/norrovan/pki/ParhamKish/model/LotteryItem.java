/*
 * Converts lottery records from JSON into LotteryItem objects with id, title, winner, date and
 * status fields; parseList does this for an array.
 */
package norrovan.pki.ParhamKish.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LotteryItem {
    public int id;
    public String title;
    public String winner;
    public String date;
    public int statusId;
    public String statusName;
    public String statusColor;

    public LotteryItem(JSONObject json) {
        // Keys are read in order and errors are swallowed without logging, so a missing StatusID
        // keeps id through date set, leaves statusId 0 and leaves both status strings null.
        try {
            id = json.getInt("ID");
            title = json.getString("Title");
            winner = json.getString("Winner");
            date = json.getString("Date");
            statusId = json.getInt("StatusID");
            statusName = json.getString("StatusName");
            statusColor = json.getString("StatusColor");
        } catch (JSONException e) {
        }
    }

    public static ArrayList<LotteryItem> parseList(JSONArray jsonArray) {
        ArrayList<LotteryItem> output = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i ++) {
            try {
                output.add(new LotteryItem(jsonArray.getJSONObject(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return output;
    }

}
