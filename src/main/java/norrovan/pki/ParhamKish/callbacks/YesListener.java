/*
 * Single argument-free notification, onYesClicked, for an implementing class.
 */
package norrovan.pki.ParhamKish.callbacks;

public interface YesListener {
    public void onYesClicked();
}
