/*
 * Declares argument-free onYes and onNo, matching ActionCallback's method signatures exactly.
 */
package norrovan.pki.ParhamKish.callbacks;

public interface PagerCallback {
    public void onYes();
    public void onNo();
}
