/*
 * Reports a chosen int index via onPositionSelected, and a reset via onReset.
 */
package norrovan.pki.ParhamKish.callbacks;

public interface IndexCallback {
    void onPositionSelected(int index);
    void onReset();
}
