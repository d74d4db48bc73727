package norrovan.pki.ParhamKish.callbacks;

/**
 * Passes title, description, then colla, colla2 and colla3 in that order.
 */
public interface DetailListener {
    public void onDetailClicked(String title, String description, String colla, String colla2, String colla3);
}
