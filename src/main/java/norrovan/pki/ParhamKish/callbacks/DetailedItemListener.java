package norrovan.pki.ParhamKish.callbacks;

import android.widget.RelativeLayout;

/**
 * Quantity and both prices are ints. The row view arrives as a RelativeLayout.
 */
public interface DetailedItemListener {
    public void onItemClicked(int id, String name, int quantity, int priceEach, int priceSum, int index, RelativeLayout linearLayout);

}
