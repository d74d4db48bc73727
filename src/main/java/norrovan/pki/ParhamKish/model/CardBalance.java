/*
 * Turns JSON card records into CardBalance objects holding the card number and both balances as
 * strings; parseList walks an array in order.
 */
package norrovan.pki.ParhamKish.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CardBalance {
    public String cardNo;
    public String remain;
    public String realRemain;

    public CardBalance(JSONObject jsonObject) {
        try {
            cardNo = jsonObject.getString("CardNo");
            // Balances are read as long and turned into decimal text, e.g. 1500 gives "1500". A
            // missing key is swallowed without logging, leaving that field and the later ones
            // null.
            remain = Long.toString(jsonObject.getLong("Remain"));
            realRemain = Long.toString(jsonObject.getLong("RealRemain"));
        } catch (JSONException e) {
        }
    }


    public static ArrayList<CardBalance> parseList(JSONArray jsonArray) {
        ArrayList<CardBalance> output = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i ++) {
            try {
                output.add(new CardBalance(jsonArray.getJSONObject(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return output;
    }

}
