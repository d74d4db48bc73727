/*
 * Plain holder for one gift recipient, filled field by field by GiftOrder.
 */
package norrovan.pki.ParhamKish.model;

public class GiftRecipient {
    public String address;
    public String phoneNo;
    public String message;
    public String refId;
    public double locationX;
    public double locationY;
}
