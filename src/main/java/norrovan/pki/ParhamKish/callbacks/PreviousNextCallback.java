/*
 * Declares argument-free onYes and onNo, the same pair as PagerCallback.
 */
package norrovan.pki.ParhamKish.callbacks;

public interface PreviousNextCallback {
    public void onYes();
    public void onNo();
}
