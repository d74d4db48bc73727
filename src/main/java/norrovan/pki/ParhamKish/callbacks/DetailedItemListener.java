package norrovan.pki.ParhamKish.callbacks;

import android.widget.RelativeLayout;

/**
 * Duration and both costs are ints. The row view arrives as a RelativeLayout.
 */
public interface DetailedItemListener {
    public void onItemClicked(int packageType, String description, int cost, int costWithVat, int durationDays, int systems, RelativeLayout packageLayout);

}
