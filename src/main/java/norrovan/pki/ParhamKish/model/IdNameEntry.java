/*
 * Parses JSON objects with "ID" and "Name" keys into id/name entries, and parseList makes one per
 * array object. Both values are read into locals and assigned together. A failed read leaves id at
 * 0 and name null rather than a mix of the two.
 */
package norrovan.pki.ParhamKish.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IdNameEntry {
    public int id;
    public String name;

    public IdNameEntry(JSONObject inputObject)
    {
        try {
            int id = inputObject.getInt("ID");
            String name = inputObject.getString("Name");

            this.id = id;
            this.name = name;
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }
    public static ArrayList<IdNameEntry> parseList(JSONArray inputArray) {
        ArrayList<IdNameEntry> d = new ArrayList<IdNameEntry>();
        for (int i = 0; i < inputArray.length(); i++) {
            try {
                d.add(new IdNameEntry(inputArray.getJSONObject(i)));
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return d;
    }
}
