/*
 * Single-method listener receiving an int position for the clicked item.
 */
package norrovan.pki.ParhamKish.callbacks;

public interface PositionItemListener {
    public void onItemClicked(int position);
}
