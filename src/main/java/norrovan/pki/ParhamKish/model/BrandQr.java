/*
 * Maps JSON objects with QRcode and BrandName keys to BrandQr instances; parseList builds one per
 * object element of an array.
 */
package norrovan.pki.ParhamKish.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BrandQr {
    public String qrCode;
    public String brandName;

    public BrandQr(JSONObject json) {
        // A missing QRcode leaves both fields null, and a missing BrandName leaves only brandName
        // null; the trace is printed and the object is still returned.
        try {
            qrCode = json.getString("QRcode");
            brandName = json.getString("BrandName");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public static ArrayList<BrandQr> parseList(JSONArray jsonArray) {
        ArrayList<BrandQr> output = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i ++) {
            try {
                output.add(new BrandQr(jsonArray.getJSONObject(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return output;
    }
}
