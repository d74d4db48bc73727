/*
 * Parses cities and their nested districts from JSON. Each City constructor reads its own fields
 * and then hands the "Districts" array to District.parseList, and parseList builds one City per
 * array object.
 */
package norrovan.pki.ParhamKish.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class City {
    public int cityId;
    public String cityName;
    public double locationX;
    public double locationY;
    /**
     * Starts as an empty list, so it is never null even when parsing stops before the districts
     * are read.
     */
    public ArrayList<District> districts = new ArrayList<District>();


    public City(JSONObject inputObject) {
        try {
            this.cityId = inputObject.getInt("CityID");
            this.cityName = inputObject.getString("CityName");
            this.locationX = inputObject.getDouble("CityLocationX");
            this.locationY = inputObject.getDouble("CityLocationY");
            this.districts = District.parseList(inputObject.getJSONArray("Districts"));
        }
        catch (JSONException e) {
        }
    }
    public static ArrayList<City> parseList(JSONArray inputArray) {
        ArrayList<City> d = new ArrayList<City>();
        for (int i = 0; i < inputArray.length(); i++)
        {
            try {
                d.add(new City(inputArray.getJSONObject(i)));
            }
            catch (JSONException e) {
            }
        }
        return d;
    }
}
