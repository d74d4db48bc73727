/*
 * Turns JSON coin package offers into CoinPackage objects, one per array object, through
 * parseList. Counts and cost are read as strings, not numbers. The constructor catches read
 * failures without printing, so a package with a missing key is still returned, with id 0 and null
 * strings from that key on.
 */
package norrovan.pki.ParhamKish.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CoinPackage {
    public int id;
    public String coinCount;
    public String giftCoinCount;
    public String cost;

    public CoinPackage(JSONObject inputObject) {
        try {
            this.id = inputObject.getInt("ID");
            this.coinCount = inputObject.getString("NumberCoins");
            this.giftCoinCount = inputObject.getString("NumberGiftCoins");
            this.cost = inputObject.getString("Cost");
        }
        catch (JSONException e) {
        }
    }
    public static ArrayList<CoinPackage> parseList(JSONArray inputArray) {
        ArrayList<CoinPackage> d = new ArrayList<CoinPackage>();
        for (int i = 0; i < inputArray.length(); i++)
        {
            try {
                d.add(new CoinPackage(inputArray.getJSONObject(i)));
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return d;
    }
}
