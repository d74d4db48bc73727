package norrovan.pki.ParhamKish.callbacks;

import android.widget.LinearLayout;

/**
 * Passes a string id together with the clicked LinearLayout.
 */
public interface LinearItemListener {
    public void onItemClicked(String id, LinearLayout item);
}
