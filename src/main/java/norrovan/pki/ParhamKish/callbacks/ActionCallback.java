/*
 * Declares two argument-free notifications, onYes and onNo, for an implementer.
 */
package norrovan.pki.ParhamKish.callbacks;

/**
 * Same as StartStopCallback.
 */
public interface ActionCallback {
    public void onYes();
    public void onNo();
}
