/*
 * Parses service package offers from JSON into ServicePackage objects. The constructor is private,
 * so parseList is the only way to create one, and it builds one per array object. Type, costs,
 * duration and systems are read as ints.
 */
package norrovan.pki.ParhamKish.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServicePackage {
    public int packageType;
    public String mainPackageDesc;
    public int packageCost;
    public int packageCostWithVat;
    public int systems;
    public String systemsName;
    public int packageDurationDays;


    /**
     * Fields are set as each key is read. A failed read prints the trace and leaves that field and
     * later ones at 0 or null, and the package is still added.
     */
    private ServicePackage(JSONObject inputObject) {
        try {
            this.packageType = inputObject.getInt("PackageType");
            this.mainPackageDesc = inputObject.getString("MainPackageDesc");
            this.packageCost = inputObject.getInt("PackageCost");
            this.packageCostWithVat = inputObject.getInt("PackageCostWithVat");
            this.systems = inputObject.getInt("Systems");
            this.systemsName = inputObject.getString("SystemsName");
            this.packageDurationDays = inputObject.getInt("PackageDurationDays");
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }
    public static ArrayList<ServicePackage> parseList(JSONArray inputArray) {
        ArrayList<ServicePackage> d = new ArrayList<ServicePackage>();
        for (int i = 0; i < inputArray.length(); i++) {
            try {
                d.add(new ServicePackage(inputArray.getJSONObject(i)));
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return d;
    }
}
