/*
 * Parses departments from JSON into Department objects, one per array object, through parseList.
 * The numeric id is read as an int and stored as text, so 7 becomes "7". Both values are read into
 * locals before either field is set, so a failed read leaves both null.
 */
package norrovan.pki.ParhamKish.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Department {
    public String departmentId;
    public String departmentName;

    public Department(JSONObject inputObject) {
        try {
            String departmentId = Integer.toString(inputObject.getInt("DepartmentID"));
            String departmentName = inputObject.getString("DepartmentName");

            this.departmentId = departmentId;
            this.departmentName = departmentName;
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }
    public static ArrayList<Department> parseList(JSONArray inputArray) {
        ArrayList<Department> d = new ArrayList<Department>();
        for (int i = 0; i < inputArray.length(); i++) {
            try {
                d.add(new Department(inputArray.getJSONObject(i)));
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return d;
    }
}
