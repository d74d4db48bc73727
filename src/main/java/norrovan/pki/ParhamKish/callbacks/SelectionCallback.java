/*
 * Reports a selected int index via onSelect; onClear takes no arguments.
 */
package norrovan.pki.ParhamKish.callbacks;

public interface SelectionCallback {
    public void onSelect(int index);
    public void onClear();
}
