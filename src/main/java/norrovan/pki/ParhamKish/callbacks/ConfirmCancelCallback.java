/*
 * Declares argument-free onConfirm and onCancel notifications; implementers supply both bodies.
 */
package norrovan.pki.ParhamKish.callbacks;

public interface ConfirmCancelCallback {
    public void onConfirm();
    public void onCancel();
}
