/*
 * Passes changed text as a String to onTextChanged; onClose takes nothing.
 */
package norrovan.pki.ParhamKish.callbacks;

public interface TextCallback {
    void onTextChanged(String text);
    void onClose();
}
