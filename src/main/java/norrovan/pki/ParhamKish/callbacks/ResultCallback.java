package norrovan.pki.ParhamKish.callbacks;

/**
 * Reports whether top 10 was chosen, with a from and a to date. onReset takes no arguments.
 */
public interface ResultCallback {
    public void onResult(boolean top10, String fromDate, String toDate);
    public void onReset();
}
