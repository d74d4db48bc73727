/*
 * Parses point transaction records from JSON, and parseList repeats this for each array object.
 * Each flat object yields the transaction fields plus one ShopPurchase built from the shop keys.
 * Every value is stored as a string, with numbers and the boolean converted to text.
 */
package norrovan.pki.ParhamKish.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PointTransaction {
    public String date;
    public String time;
    public String point;
    public String remain;
    public String type;
    public String unitType;
    public String typeColor;
    public String typeName;

    public ArrayList<ShopPurchase> shopItems = new ArrayList<ShopPurchase>();

    /**
     * The eight transaction fields are assigned only after all eight reads succeed, and the shop
     * purchase is read afterwards. A record missing "ShopName" keeps its transaction fields but
     * leaves shopItems empty. Failures are caught with no output.
     */
    public PointTransaction(JSONObject inputObject)
    {
        try {
            String date = inputObject.getString("Date");
            String time = inputObject.getString("Time");
            // Numbers are read as long, so 250 becomes "250", and Type becomes "true" or "false".
            String point = Long.toString(inputObject.getLong("Point"));
            String remain = Long.toString(inputObject.getLong("Remain"));
            String type = Boolean.toString(inputObject.getBoolean("Type"));
            String unitType = inputObject.getString("UnitType");
            String typeColor = inputObject.getString("TypeColor");
            String typeName = inputObject.getString("TypeName");

            this.date = date;
            this.time = time;
            this.point = point;
            this.remain = remain;
            this.type = type;
            this.unitType = unitType;
            this.typeColor = typeColor;
            this.typeName = typeName;

            ShopPurchase i = new ShopPurchase();
            i.shopName = inputObject.getString("ShopName");
            i.amount = Long.toString(inputObject.getLong("Amount"));
            i.discountAmount = Long.toString(inputObject.getLong("DiscountAmount"));
            i.pointAmount = Long.toString(inputObject.getLong("PointAmount"));
            shopItems.add(i);
        }
        catch (JSONException e) {
        }
    }
    public static ArrayList<PointTransaction> parseList(JSONArray inputArray) {
        ArrayList<PointTransaction> d = new ArrayList<PointTransaction>();
        for (int i = 0; i < inputArray.length(); i++)
        {
            try {
                d.add(new PointTransaction(inputArray.getJSONObject(i)));
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return d;
    }
}
