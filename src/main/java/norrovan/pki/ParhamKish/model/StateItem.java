/*
 * Parses a state record and its nested LocationCity array into a StateItem whose cities come from
 * City.parseList; parseList maps a whole array.
 */
package norrovan.pki.ParhamKish.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StateItem {

    public int stateId;
    public String stateName;
    /**
     * Starts empty and is replaced only once LocationCity is read, so a failed parse leaves an
     * empty list.
     */
    public ArrayList<City> cities = new ArrayList<>();

    public StateItem(JSONObject json) {
        try {
            stateId = json.getInt("StateID");
            stateName = json.getString("StateName");
            cities = City.parseList(json.getJSONArray("LocationCity"));
        } catch (JSONException e) {
        }
    }

    public static ArrayList<StateItem> parseList(JSONArray jsonArray) {
        ArrayList<StateItem> output = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i ++) {
            try {
                // Here, as in the constructor, errors are swallowed without logging.
                output.add(new StateItem(jsonArray.getJSONObject(i)));
            } catch (JSONException e) {
            }
        }
        return output;
    }

}
