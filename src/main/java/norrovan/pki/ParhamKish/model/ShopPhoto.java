/*
 * Maps JSON photo entries with ID and PhotoURL into ShopPhoto objects; parseList handles a whole
 * array.
 */
package norrovan.pki.ParhamKish.model;

import android.graphics.Bitmap;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopPhoto {

    public int id;
    public String photoUrl;
    /**
     * Not filled by the constructor; stays null until assigned.
     */
    public Bitmap photo;

    public ShopPhoto(JSONObject json) {
        // A missing ID leaves id 0 and photoUrl null; the error is printed.
        try {
            id = json.getInt("ID");
            photoUrl = json.getString("PhotoURL");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static ArrayList<ShopPhoto> parseList(JSONArray jsonArray) {
        ArrayList<ShopPhoto> output = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i ++) {
            try {
                output.add(new ShopPhoto(jsonArray.getJSONObject(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return output;
    }
}
