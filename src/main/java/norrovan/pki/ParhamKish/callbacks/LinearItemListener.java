package norrovan.pki.ParhamKish.callbacks;

import android.widget.LinearLayout;

/**
 * Passes an amount as text together with the clicked LinearLayout.
 */
public interface LinearItemListener {
    public void onItemClicked(String amount, LinearLayout item);
}
