/*
 * Parses winner records from JSON into Winner objects, one per array object, through parseList.
 * The constructor reads twelve keys in order straight into the fields and trims the expiry time. A
 * failed read prints the stack trace and leaves that field and every later one at 0 or null, while
 * the object is still added.
 */
package norrovan.pki.ParhamKish.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Winner {
    public long winnerId;
    public String firstName;
    public String lastName;
    public int state;
    public String stateName;
    public String stateColor;
    public String giftTitle;
    public String regDate;
    public String expDate;
    public String expTime;
    public String message;
    public String refId;

    public Winner(JSONObject inputObject) {
        try {
            this.winnerId = inputObject.getLong("WinnerID");
            this.firstName = inputObject.getString("FirstName");
            this.lastName = inputObject.getString("LastName");
            this.state = inputObject.getInt("State");
            this.stateName = inputObject.getString("StateName");
            this.stateColor = inputObject.getString("StateColor");
            this.giftTitle = inputObject.getString("GiftTitle");
            this.regDate = inputObject.getString("RegDate");
            this.expDate = inputObject.getString("ExpDate");
            // Keeps the first five characters, so "14:30:00" becomes "14:30". A value shorter than
            // five characters is kept whole.
            this.expTime = inputObject.getString("ExpTime");
            this.expTime = expTime.substring(0, Math.min(5, expTime.length()));
            this.message = inputObject.getString("Message");
            // RefID is read as a string here, while GiftOrder reads the same key as a long and
            // converts it to text.
            this.refId = inputObject.getString("RefID");
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * An element that is not a JSON object is skipped, so the list can be shorter than the array.
     */
    public static ArrayList<Winner> parseList(JSONArray inputArray) {
        ArrayList<Winner> d = new ArrayList<Winner>();
        for (int i = 0; i < inputArray.length(); i++) {
            try {
                d.add(new Winner(inputArray.getJSONObject(i)));
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return d;
    }
}
