/*
 * Declares argument-free onCancel and onApply notifications for an implementer to handle.
 */
package norrovan.pki.ParhamKish.callbacks;

public interface ClickCallback {
    public void onCancel();
    public void onApply();
}
