/*
 * Single-method listener passing an int id together with its title string.
 */
package norrovan.pki.ParhamKish.callbacks;

public interface StringItemListener {
    public void onItemClicked(int id, String title);
}
