/*
 * Parses transaction records from JSON into Transaction objects, one per array object, through
 * parseList. Amount and row number are read as int and type as a boolean. Dates, times, title and
 * the type's color and name stay strings. Fields are set as each key is read, so a failure prints
 * the trace and leaves that field and later ones at 0, false or null.
 */
package norrovan.pki.ParhamKish.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Transaction {
    public int rowNo;
    public int amount;
    public String regDate;
    public String regTime;
    public String title;
    public boolean type;
    public String typeColor;
    public String typeName;


    public Transaction(JSONObject inputObject) {
        try {
            this.rowNo = inputObject.getInt("RowNo");
            this.amount = inputObject.getInt("Amount");
            this.regDate = inputObject.getString("RegDate");
            this.regTime = inputObject.getString("RegTime");
            this.title = inputObject.getString("Title");
            this.type = inputObject.getBoolean("Type");
            this.typeColor = inputObject.getString("TypeColor");
            this.typeName = inputObject.getString("TypeName");
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static ArrayList<Transaction> parseList(JSONArray inputArray) {
        ArrayList<Transaction> d = new ArrayList<Transaction>();
        for (int i = 0; i < inputArray.length(); i++)
        {
            try {
                d.add(new Transaction(inputArray.getJSONObject(i)));
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return d;
    }
}
