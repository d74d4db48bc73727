/*
 * Parses gift orders from JSON, where each flat JSON object carries both the order details and one
 * recipient's details. The constructor sets the order fields, then builds a GiftRecipient from the
 * remaining keys and adds it to recipients, and parseList repeats this for each array object.
 */
package norrovan.pki.ParhamKish.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GiftOrder {
    public String giftTitle;
    public String stateName;
    public String expDate;
    /**
     * Holds at most one recipient after parsing. It stays empty if any order or recipient key
     * fails to read, since the add comes after every read.
     */
    public ArrayList<GiftRecipient> recipients = new ArrayList<GiftRecipient>();

    public GiftOrder(JSONObject inputObject) {
        try {
            this.giftTitle = inputObject.getString("GiftTitle");
            this.stateName = inputObject.getString("StateName");
            this.expDate = inputObject.getString("ExpDate");

            GiftRecipient r = new GiftRecipient();
            r.address = inputObject.getString("Address");
            r.phoneNo = inputObject.getString("PhoneNo");
            r.message = inputObject.getString("Message");
            r.refId = Long.toString(inputObject.getLong("RefID"));
            r.locationX = inputObject.getDouble("AddressLocationX");
            r.locationY = inputObject.getDouble("AddressLocationY");
            recipients.add(r);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static ArrayList<GiftOrder> parseList(JSONArray inputArray) {
        ArrayList<GiftOrder> d = new ArrayList<GiftOrder>();
        for (int i = 0; i < inputArray.length(); i++)
        {
            try {
                d.add(new GiftOrder(inputArray.getJSONObject(i)));
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return d;
    }


}
