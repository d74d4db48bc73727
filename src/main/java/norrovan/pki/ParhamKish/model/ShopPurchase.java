/*
 * Plain holder for one shop purchase, filled by PointTransaction with numeric text.
 */
package norrovan.pki.ParhamKish.model;

public class ShopPurchase {
    public String shopName;
    public String amount;
    public String discountAmount;
    public String pointAmount;
}
