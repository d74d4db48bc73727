package norrovan.pki.ParhamKish.callbacks;

/**
 * Passes a title, a date and a description, all as strings.
 */
public interface DeleteListener {
    public void onDeleteClicked(String title, String date, String descripsion);
}
