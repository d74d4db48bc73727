package norrovan.pki.ParhamKish.callbacks;

/**
 * If an Activity implements this, these coincide with its lifecycle onStart and onStop.
 */
public interface StartStopCallback {
    public void onStart();
    public void onStop();
}
