/*
 * Single-method listener passing an int id for the clicked item.
 */
package norrovan.pki.ParhamKish.callbacks;

public interface IntItemListener {
    public void onItemClicked(int id);
}
