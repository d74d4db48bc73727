package norrovan.pki.ParhamKish.callbacks;

/**
 * Same as StartStopCallback, so the same Activity lifecycle clash applies if an Activity
 * implements it.
 */
public interface ActionCallback {
    public void onStart();
    public void onStop();
}
