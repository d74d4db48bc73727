/*
 * Holds a single text string passed in by the caller.
 */
package norrovan.pki.ParhamKish.model;

public class TextValue {
    public String text;

    public TextValue(String text) {
        this.text = text;
    }
}
