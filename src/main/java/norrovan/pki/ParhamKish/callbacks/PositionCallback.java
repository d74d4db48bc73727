/*
 * Same two signatures as IndexChangeCallback: onIndexChanged(int) and argument-free onReset.
 */
package norrovan.pki.ParhamKish.callbacks;

public interface PositionCallback {
    public void onIndexChanged(int index);
    public void onReset();
}
