/*
 * Single-method listener receiving the int index of a clicked item.
 */
package norrovan.pki.ParhamKish.callbacks;

public interface IndexItemListener {
    public void onItemClicked(int index);
}
