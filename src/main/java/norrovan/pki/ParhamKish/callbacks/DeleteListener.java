package norrovan.pki.ParhamKish.callbacks;

/**
 * Passes a card's bank name, number and logo, all as strings.
 */
public interface DeleteListener {
    public void onDeleteClicked(String bankName, String cardNumber, String bankLogo);
}
