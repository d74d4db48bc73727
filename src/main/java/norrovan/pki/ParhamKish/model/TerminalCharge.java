/*
 * Parses terminal charge limits from JSON into TerminalCharge objects, one per array object,
 * through parseList. The minimum and maximum are read as long. Fields are set as each key is read,
 * so a failure prints the trace and leaves later fields at 0 or null, and the object is still
 * added to the list.
 */
package norrovan.pki.ParhamKish.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TerminalCharge {
    public int terminalId;
    public String terminalName;
    public long minCharge;
    public long maxCharge;

    public TerminalCharge(JSONObject inputObject) {
        try {
            this.terminalId = inputObject.getInt("TerminalID");
            this.terminalName = inputObject.getString("TerminalName");
            this.minCharge = inputObject.getLong("MinCharge");
            this.maxCharge = inputObject.getLong("MaxCharge");
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }
    public static ArrayList<TerminalCharge> parseList(JSONArray inputArray) {
        ArrayList<TerminalCharge> d = new ArrayList<TerminalCharge>();
        for (int i = 0; i < inputArray.length(); i++) {
            try {
                d.add(new TerminalCharge(inputArray.getJSONObject(i)));
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return d;
    }
}
