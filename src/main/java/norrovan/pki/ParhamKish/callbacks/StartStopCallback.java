/*
 * Declares argument-free onYes and onNo notifications for an implementing class.
 */
package norrovan.pki.ParhamKish.callbacks;

public interface StartStopCallback {
    public void onYes();
    public void onNo();
}
