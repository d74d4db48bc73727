package norrovan.pki.ParhamKish.callbacks;

import android.widget.RelativeLayout;

/**
 * Passes the clicked row view together with its package id, title and cost.
 */
public interface ItemWithViewListener {
    public void onItemClicked(int packageId, String title, String cost, RelativeLayout itemView);
}
