package norrovan.pki.ParhamKish.callbacks;

/**
 * Passes the gift title, expiry date, expiry time, message and reference id in that order.
 */
public interface DetailListener {
    public void onDetailClicked(String giftTitle, String expDate, String expTime, String message, String refId);
}
