/*
 * Parses JSON card status entries into CardStatus objects, filling four fields one key at a time,
 * and parseList collects one per element of the array. A key that fails to read stops the
 * constructor, leaving that field and any later ones at null or false.
 */
package norrovan.pki.ParhamKish.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CardStatus {
    public String cardNo;
    public boolean status;
    public String statusName;
    public String cardType;

    public CardStatus(JSONObject inputObject) {
        try {
            this.cardNo = inputObject.getString("CardNo");
            this.status = inputObject.getBoolean("Status");
            this.statusName = inputObject.getString("StatusName");
            this.cardType = inputObject.getString("CardType");
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Non-object elements are skipped with a printed stack trace, and an empty array yields an
     * empty list.
     */
    public static ArrayList<CardStatus> parseList(JSONArray inputArray) {
        ArrayList<CardStatus> d = new ArrayList<CardStatus>();
        for (int i = 0; i < inputArray.length(); i++) {
            try {
                d.add(new CardStatus(inputArray.getJSONObject(i)));
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return d;
    }
}
