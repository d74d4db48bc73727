/*
 * Parses id/name districts from JSON, and City uses parseList for each city's "Districts" array.
 * Read failures are caught and dropped without output. A bad district is kept with id 0 and a null
 * name, and a non-object element is skipped.
 */
package norrovan.pki.ParhamKish.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class District {
    public int districtId;
    public String districtName;

    public District(JSONObject inputObject){
        try {
            this.districtId = inputObject.getInt("DistrictID");
            this.districtName = inputObject.getString("DistrictName");
        }
        catch (JSONException e) {
        }
    }
    public static ArrayList<District> parseList(JSONArray inputArray) {
        ArrayList<District> d = new ArrayList<District>();
        for (int i = 0; i < inputArray.length(); i++)
        {
            try {
                d.add(new District(inputArray.getJSONObject(i)));
            }
            catch (JSONException e) {
            }
        }
        return d;
    }
}
