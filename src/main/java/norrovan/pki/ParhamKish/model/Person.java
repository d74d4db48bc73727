/*
 * Parses people from JSON into Person objects holding first name, last name and registration date
 * strings, one per array object, through parseList. Key read failures inside the constructor are
 * caught without output, so missing keys leave fields null. Non-object elements are skipped in
 * parseList with a printed trace.
 */
package norrovan.pki.ParhamKish.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Person {
    public String firstName;
    public String lastName;
    public String regDate;

    public Person(JSONObject inputObject)
    {
        try {
            this.firstName = inputObject.getString("FirstName");
            this.lastName = inputObject.getString("LastName");
            this.regDate = inputObject.getString("RegDate");
        }
        catch (JSONException e) {
        }
    }
    public static ArrayList<Person> parseList(JSONArray inputArray) {
        ArrayList<Person> d = new ArrayList<Person>();
        for (int i = 0; i < inputArray.length(); i++)
        {
            try {
                d.add(new Person(inputArray.getJSONObject(i)));
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return d;
    }
}
