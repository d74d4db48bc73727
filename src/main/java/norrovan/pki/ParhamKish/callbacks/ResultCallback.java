package norrovan.pki.ParhamKish.callbacks;

/**
 * Reports a boolean outcome with a tag and a value. onReset takes no arguments.
 */
public interface ResultCallback {
    public void onResult(boolean result, String tag, String value);
    public void onReset();
}
