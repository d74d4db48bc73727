/*
 * Parses event summaries from JSON into Event objects, one per array object, through parseList.
 * Fields are set one by one as their keys are read. A failure partway prints the stack trace and
 * leaves earlier fields set and later ones at null or 0.
 */
package norrovan.pki.ParhamKish.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Event {
    public int eventId;
    public String thumbnailImage;
    public String title;
    public String regDate;
    public String brief;

    public Event(JSONObject inputObject) {
        try {
            this.eventId = inputObject.getInt("EventID");
            this.thumbnailImage = inputObject.getString("ThumbnailImage");
            this.title = inputObject.getString("Title");
            this.regDate = inputObject.getString("RegDate");
            this.brief = inputObject.getString("Brief");
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * An empty array, or one where every element is invalid, gives an empty list, never null.
     */
    public static ArrayList<Event> parseList(JSONArray inputArray) {
        ArrayList<Event> d = new ArrayList<Event>();
        for (int i = 0; i < inputArray.length(); i++) {
            try {
                d.add(new Event(inputArray.getJSONObject(i)));
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return d;
    }
}
