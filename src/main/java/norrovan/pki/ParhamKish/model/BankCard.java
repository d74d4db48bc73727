/*
 * Turns server JSON describing bank cards into BankCard objects, one per array element, through
 * parseList, which calls the constructor for each entry. The constructor reads six keys into
 * locals and copies them into the fields only after every read has succeeded. A missing or
 * mistyped key therefore leaves the whole card at its defaults (null strings, false) rather than
 * half filled.
 */
package norrovan.pki.ParhamKish.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BankCard {
    public String cardNo;
    public String bankName;
    public String bankLogo;
    public boolean isVerification;
    public String verificationText;
    public String verificationColor;

    public BankCard(JSONObject inputObject) {
        try {
            String cardNo = inputObject.getString("CardNo");
            String bankName = inputObject.getString("BankName");
            String bankLogo = inputObject.getString("BankLogo");
            boolean isVerification = inputObject.getBoolean("IsVerification");
            String verificationText = inputObject.getString("VerificationText");
            String verificationColor = inputObject.getString("VerificationColor");


            this.cardNo = cardNo;
            this.bankName = bankName;
            this.bankLogo = bankLogo;
            this.isVerification = isVerification;
            this.verificationText = verificationText;
            this.verificationColor = verificationColor;
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Elements that are not JSON objects are skipped. Objects with missing keys are still added,
     * because the constructor catches its own JSONException.
     */
    public static ArrayList<BankCard> parseList(JSONArray inputArray) {
        ArrayList<BankCard> d = new ArrayList<BankCard>();
        for (int i = 0; i < inputArray.length(); i++) {
            try {
                d.add(new BankCard(inputArray.getJSONObject(i)));
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return d;
    }


}
