/*
 * Passes a text value plus the clicked LinearLayout to one method.
 */
package norrovan.pki.ParhamKish.callbacks;

import android.widget.LinearLayout;

public interface TextLinearItemListener {
    public void onItemClicked(String text, LinearLayout item);
}
