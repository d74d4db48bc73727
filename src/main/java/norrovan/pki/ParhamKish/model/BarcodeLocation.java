/*
 * Maps JSON records of barcode locations to BarcodeLocation objects, and parseList builds one per
 * array object. Fields are assigned directly as each key is read. If a key is missing, the fields
 * read before it keep their values and the rest stay at their defaults.
 */
package norrovan.pki.ParhamKish.model;

import android.graphics.Bitmap;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BarcodeLocation {
    public int barcodeId;
    public String address;
    /**
     * Boxed Double, so it stays null rather than 0.0 when parsing stops before its key is read.
     */
    public Double locationX;
    public Double locationY;
    public String description;
    public String imageUrl;
    /**
     * Not set from JSON; it remains null after construction.
     */
    public Bitmap image;

    public BarcodeLocation(JSONObject inputObject) {
        try {
            this.barcodeId = inputObject.getInt("BarcodeID");
            this.address = inputObject.getString("Address");
            this.locationX = inputObject.getDouble("AddressLocationX");
            this.locationY = inputObject.getDouble("AddressLocationY");
            this.description = inputObject.getString("Description");
            this.imageUrl = inputObject.getString("ImageURL");
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }
    public static ArrayList<BarcodeLocation> parseList(JSONArray inputArray) {
        ArrayList<BarcodeLocation> d = new ArrayList<BarcodeLocation>();
        for (int i = 0; i < inputArray.length(); i++) {
            try {
                d.add(new BarcodeLocation(inputArray.getJSONObject(i)));
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return d;
    }


}
