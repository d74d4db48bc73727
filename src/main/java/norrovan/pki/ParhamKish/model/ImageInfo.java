/*
 * Parses image descriptors from JSON, each an "ImageURL" string and an "ImageColor" string, into
 * ImageInfo objects through parseList. A failed read of either key prints the stack trace and
 * leaves the remaining fields null.
 */
package norrovan.pki.ParhamKish.model;

import android.graphics.Bitmap;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageInfo {
    public String imageUrl;
    public String imageColor;
    /**
     * Not read from JSON; it stays null after construction and is separate from imageUrl.
     */
    public Bitmap image;

    public ImageInfo(JSONObject inputObject) {
        try {
            this.imageUrl = inputObject.getString("ImageURL");
            this.imageColor = inputObject.getString("ImageColor");
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }
    public static ArrayList<ImageInfo> parseList(JSONArray inputArray) {
        ArrayList<ImageInfo> d = new ArrayList<ImageInfo>();
        for (int i = 0; i < inputArray.length(); i++) {
            try {
                d.add(new ImageInfo(inputArray.getJSONObject(i)));
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return d;
    }
}
