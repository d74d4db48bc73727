/*
 * Parses countries from JSON together with their nested states, which the constructor passes from
 * the "LocationState" array to StateItem.parseList. parseList yields one Country per array object.
 */
package norrovan.pki.ParhamKish.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Country {
    public int countryId;
    public String countryName;
    /**
     * Initialized empty, so it stays a non-null list if a read fails before the states are parsed.
     */
    public ArrayList<StateItem> locationStates = new ArrayList<StateItem>();


    public Country(JSONObject inputObject) {
        try {
            countryId = inputObject.getInt("CountryID");
            countryName = inputObject.getString("CountryName");
            this.locationStates = StateItem.parseList(inputObject.getJSONArray("LocationState"));
        }
        catch (JSONException e) {
        }
    }

    public static ArrayList<Country> parseList(JSONArray inputArray) {
        ArrayList<Country> d = new ArrayList<Country>();
        for (int i = 0; i < inputArray.length(); i++) {
            try {
                d.add(new Country(inputArray.getJSONObject(i)));
            } catch (JSONException e) {
            }
        }
        return d;
    }
}
