/*
 * Parses ticket replies from JSON into ChildTicket objects whose fields are all strings, including
 * the numeric ones, and parseList builds one per array object. The constructor reads every key
 * into locals first and assigns the fields only after all seven reads succeed. Any missing key
 * therefore leaves the whole reply with null fields.
 */
package norrovan.pki.ParhamKish.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChildTicket {
    public String childTicketId;
    public String regDateTime;
    public String content;
    public String userName;
    public String point;

    public String fileName;
    public String fileId;

    public ChildTicket() {
    }

    public ChildTicket(JSONObject inputObject) {
        try {
            // Ids are read as long and Point as int, then turned into decimal text, so 12345
            // becomes "12345".
            String childTicketId = Long.toString(inputObject.getLong("ChildTicketID"));
            String regDateTime = inputObject.getString("RegDateTime");
            String content = inputObject.getString("Content");
            // The key is read exactly as "UesrName"; a response without that key leaves the whole
            // reply unset.
            String userName = inputObject.getString("UesrName");
            String point = Integer.toString(inputObject.getInt("Point"));
            String fileName = inputObject.getString("FileName");
            String fileId = Long.toString(inputObject.getLong("FileID"));

            this.childTicketId = childTicketId;
            this.regDateTime = regDateTime;
            this.content = content;
            this.userName = userName;
            this.point = point;
            this.fileName = fileName;
            this.fileId = fileId;
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }
    public static ArrayList<ChildTicket> parseList(JSONArray inputArray) {
        ArrayList<ChildTicket> d = new ArrayList<ChildTicket>();
        for (int i = 0; i < inputArray.length(); i++) {
            try {
                d.add(new ChildTicket(inputArray.getJSONObject(i)));
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return d;
    }
}
