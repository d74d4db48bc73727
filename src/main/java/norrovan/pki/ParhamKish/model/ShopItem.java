/*
 * Turns a shop's JSON record into a ShopItem with name, discount and credit text and percentages,
 * address, coordinates, mobile, description and image URL; parseList maps the object elements of
 * an array.
 */
package norrovan.pki.ParhamKish.model;

import android.graphics.Bitmap;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopItem {
    public int shopId;
    public String name;
    public String textDiscount;
    /**
     * Boxed Doubles, so a field the constructor never reaches stays null, not 0.0.
     */
    public Double percentDiscount;
    public String textCredit;
    public Double percentCredit;
    public String address;
    public Double locationX;
    public Double locationY;
    public String mobile;
    public String description;
    public String imageUrl;
    /**
     * The constructor never sets image; it stays null until assigned.
     */
    public Bitmap image;

    public ShopItem(JSONObject json) {
        // Keys are read in order; on the first missing one the trace is printed and later fields
        // keep their defaults, e.g. a missing Address leaves address through imageUrl null.
        try {
            shopId = json.getInt("ShopID");
            name = json.getString("Name");
            textDiscount = json.getString("TextDiscount");
            percentDiscount = json.getDouble("PercentDiscount");
            textCredit = json.getString("TextCredit");
            percentCredit = json.getDouble("PercentCredit");
            address = json.getString("Address");
            locationX = json.getDouble("AddressLocationX");
            locationY = json.getDouble("AddressLocationY");
            mobile = json.getString("Mobile");
            description = json.getString("Description");
            imageUrl = json.getString("ImageURL");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static ArrayList<ShopItem> parseList(JSONArray jsonArray) {
        ArrayList<ShopItem> output = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i ++) {
            try {
                output.add(new ShopItem(jsonArray.getJSONObject(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return output;
    }

}
