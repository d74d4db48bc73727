/*
 * Reports a new int index through onIndexChanged; onReset signals with no arguments.
 */
package norrovan.pki.ParhamKish.callbacks;

public interface IndexChangeCallback {
    public void onIndexChanged(int index);
    public void onReset();
}
